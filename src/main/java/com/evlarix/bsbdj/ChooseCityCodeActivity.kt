/*
 * Lists countries with their dialing codes and returns the chosen code to the caller. initData
 * builds the list off the main thread: five fixed entries under "#" come first, then the entries
 * parsed from the countryCityCode.json asset, and the first position of each index letter is
 * computed there. Back on the UI thread, those positions are copied into letterPositions and
 * CityAdapter is attached, so the side letter bar can jump only after loading ends. Tapping a row
 * finishes with that row's code, and the back button finishes with no result.
 */
package com.evlarix.bsbdj

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.bsbdj.api.parser.CityListParser
import com.evlarix.bsbdj.entity.CountryCityEntity
import com.evlarix.bsbdj.utils.FileUtils
import com.evlarix.bsbdj.view.MyCityLetterListView

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ChooseCityCodeActivity : BaseActivity() {
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Maps an index letter to the adapter position of its first entry. It is written and read only
     * on the main thread.
     */
    private val letterPositions = hashMapOf<String, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_city_code)
        initData()
    }

    fun initData() {
        layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = RecyclerView.VERTICAL
        val listCity = findViewById<RecyclerView>(R.id.listCity)
        listCity.layoutManager = layoutManager
        doAsync {
            val list = ArrayList<CountryCityEntity>()
            list.add(CountryCityEntity("#", "美国", "US", "1"))
            list.add(CountryCityEntity("#", "英国", "GB", "44"))
            list.add(CountryCityEntity("#", "法国", "FR", "33"))
            list.add(CountryCityEntity("#", "意大利", "IT", "39"))
            list.add(CountryCityEntity("#", "德国", "DE", "49"))
            val infoStrs = FileUtils.readAsset(applicationContext, "countryCityCode.json")
            val infos = CityListParser.instance.parse(infoStrs)
            list.addAll(infos)
            val size = list.size
            val positions = HashMap<String, Int>()
            // 记录每个索引字母第一次出现的位置
            for (i in 0 until size) {
                // Skips any item whose index equals the one before it, so only the start of each
                // run is stored. For example, five "#" entries followed by "A" at 5 give "#"→0 and
                // "A"→5. If the same letter starts a later, non-adjacent run, that later position
                // replaces the earlier one.
                if (i != 0 && i - 1 >= 0 && list[i - 1].index == list[i].index) {
                    continue
                }
                Log.e("ChooseCity", "key:" + list[i].index + " value:" + i)
                positions[list[i].index] = i
            }
            uiThread {
                val listCity = findViewById<RecyclerView>(R.id.listCity)
                // Filled on the main thread, where the touch listener also runs, so a lookup sees
                // either no positions or all of them.
                letterPositions.putAll(positions)
                listCity.adapter = CityAdapter(list)
            }
        }
        val letterListView = findViewById<MyCityLetterListView>(R.id.letter)
        letterListView.setOnTouchingLetterChangedListener(object :
            MyCityLetterListView.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                Log.e("ChooseCity", "index:$s")
                Log.e("ChooseCity", "position:${letterPositions[s]}")
                // A letter with no entry, or any touch before loading finishes, leaves the list
                // where it is.
                if (letterPositions[s] != null) {
                    layoutManager?.scrollToPositionWithOffset(letterPositions[s]!!, 0)
                    layoutManager?.stackFromEnd = false
                }

            }
        })
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finishWithCode("")
            }
        })
    }

    /**
     * An empty code sets no result, so the caller gets the default RESULT_CANCELED.
     */
    fun finishWithCode(areaCode: String) {
        if (!TextUtils.isEmpty(areaCode)) {
            val intent = Intent()
            intent.putExtra("areaCode", areaCode)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    inner class CityAdapter(private val items: ArrayList<CountryCityEntity>) :
        RecyclerView.Adapter<CityViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
            return newCityViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
            bindCityItem(holder, position)
        }

        override fun getItemCount(): Int = items.size

        fun newCityViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
            val view = View.inflate(this@ChooseCityCodeActivity, R.layout.item_country_city, null)
            return CityViewHolder(view)
        }

        fun bindCityItem(holder: CityViewHolder, position: Int) {
            val data = items[position]
            val prepos = position - 1
            // Shows the header only on an "A" row whose previous row has a different letter, e.g.
            // position 5 after the five "#" rows; an "A" at position 0 gets no header.
            if ("A" == data.index && prepos >= 0 && "A" != items[prepos].index) {
                holder.headerView.visibility = View.VISIBLE
            } else {
                holder.headerView.visibility = View.GONE
            }
            holder.nameView.text = data.cityName
            // Codes are stored without the plus sign; for example, "44" is shown as "+44".
            holder.codeView.text = "+" + data.code
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Returns the entry's raw code, not the displayed "+" text.
                    finishWithCode(data.code)
                }
            })
        }
    }

    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView = itemView.findViewById<TextView>(R.id.tvHeader)
        val nameView = itemView.findViewById<TextView>(R.id.tvCity)
        val codeView = itemView.findViewById<TextView>(R.id.tvCode)
    }
}
