/*
 * Shows a list of Question rows with date, text, answer count, price and icon, and lets the user
 * open or delete a question. A tap opens QuestionDetailActivity with the post id and a fixed
 * referrer. A long press on a deletable row asks for confirmation and then calls
 * ApiClient.deleteQuestion. The delete callback and setItems/addItems all change the same items
 * list and redraw the whole list, and a successful delete also broadcasts the update-question-list
 * action.
 */
package com.evlarix.bsbdj.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.noober.background.drawable.DrawableCreator
import com.evlarix.bsbdj.QuestionDetailActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.Question
import com.evlarix.bsbdj.utils.DialogHelper2
import com.evlarix.bsbdj.utils.DialogUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

class QuestionListAdapter(private val context: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in display order; the positions given to bindHolder index into this list.
     */
    private val items = ArrayList<Question>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as QuestionViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun setItems(data: ArrayList<Question>) {
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    fun addItems(data: ArrayList<Question>) {
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun createHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
        return QuestionViewHolder(View.inflate(context, R.layout.item_question_list, null))
    }

    fun bindHolder(holder: QuestionViewHolder, position: Int) {
        val item = items[position]
        holder.dateView.text = item.date.toString()
        holder.questionView.text = item.content.toString()
        // The count is followed by the label, so 3 answers shows as "3解答".
        holder.answerCountView.text = item.answerCount.toString() + "解答"
        holder.priceView.text = (item.price / 100).toString()
        Glide.with(context).load(item.icon).centerCrop().into(holder.icon)
        val radius = holder.dateView.dip(10).toFloat()
        // Answered questions get a gradient background and unanswered ones a flat fill. Both
        // branches build one, so a recycled holder never keeps the other state. Three corners are
        // rounded by 10dp and one is left square.
        val background: Drawable = if (item.answerCount > 0) {
            DrawableCreator.Builder().setCornersRadius(radius, 0f, radius, radius).setGradientAngle(0)
                    .setGradientColor(Color.parseColor("#9262F2"), Color.parseColor("#5933E0"))
                    .build()
        } else {
            DrawableCreator.Builder().setCornersRadius(radius, 0f, radius, radius)
                    .setSolidColor(Color.parseColor("#34000000"))
                    .build()
        }
        holder.answerCountView.background = background
        holder.itemView.setOnClickListener {
            val postId = item.postId
            openPostDetail(postId)
        }

        // The long press is consumed only when the dialog is shown.
        holder.itemView.setOnLongClickListener {
            if (item.isDeletable) {
                // deletePost receives the position captured at bind time and looks the question up
                // by it when the delete button is pressed.
                DialogUtils.showConfirmDialog(context, "提示", "是否删除？", "删除", DialogHelper2.OnButtonClickListener { deletePost(position) }, "取消", null)
            }
            item.isDeletable
        }
    }

    private fun openPostDetail(postId: String) {
        // Anko's startActivity turns each pair into a string extra on the Intent.
        val params = mutableListOf<Pair<String, String>>()
        params.add("postId" to postId)
        params.add("r" to "mycenter_askAndMaster")
        context.startActivity<QuestionDetailActivity>(*params.toTypedArray())
    }

    private fun deletePost(index: Int) {
        // The Question is captured before the request, so the callback removes that object rather
        // than whatever sits at the index when the reply arrives.
        val question = items[index]
        ApiClient.deleteQuestion(question.postId, object : ResultCallback2<ApiResponse> {
            override fun onError(e: ApiException) {

            }

            override fun onSuccess(code: Int, body: ApiResponse?) {
                // Skips the toast and list changes once the activity is finishing.
                if (context.isFinishing) {
                    return
                }
                body?.let {
                    // The server message is toasted whatever the status; only status "0" removes
                    // the row.
                    Toast.makeText(context, it.getString("message"), Toast.LENGTH_SHORT).show()
                    if ("0" == body.getString("status")) {
                        items.remove(question)
                        notifyDataSetChanged()
                        // Broadcasts so receivers registered for this action can refresh.
                        context.sendBroadcast(Intent("com.octinn.updatequestionlist"))
                    }
                }
            }

            override fun onStart() {

            }
        })
    }

    /**
     * Nested rather than inner, so holders keep no reference to the adapter; the views are looked
     * up once per holder.
     */
    class QuestionViewHolder(view: View) : com.aspsine.irecyclerview.IViewHolder(view) {
        val icon: ImageView = view.find(R.id.icon)
        val dateView: TextView = view.find(R.id.tvDate)
        val questionView: TextView = view.find(R.id.tvQuestion)
        val answerCountView: TextView = view.find(R.id.tvAnswerCnt)
        val priceView: TextView = view.find(R.id.tvPrice)
    }
}
