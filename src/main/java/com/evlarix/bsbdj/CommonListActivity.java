/*
 * Abstract base for list screens built on an IRecyclerView with pull-to-refresh and load-more.
 * onCreate inflates the shared layout and wires the list, title bar and empty-state views.
 * Subclasses supply the adapter through createAdapter and must handle refresh and load-more, since
 * this class registers itself as both listeners. Public helpers toggle the title, back button and
 * empty states, and a LoadCallback is told when a request-1 result returns with code 3.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView;

public abstract class CommonListActivity extends BaseActivity implements View.OnClickListener,OnLoadMoreListener,OnRefreshListener {
    public IRecyclerView recyclerView;
    /**
     * Null until setLoadCallback is called; onActivityResult checks for that.
     */
    private LoadCallback loadCallback;
    private ImageView backButton;
    private TextView titleView;
    private TextView actionRightView;
    private View noInternetLayout;
    private View nothingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        initView();
    }

    private void initView() {
        recyclerView = (IRecyclerView)findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
        // Header height is 80 dp converted to pixels for this display.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this,80.0F));
        refreshHeaderView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        // createAdapter runs here, inside the subclass's super.onCreate call, so subclass fields
        // set after that call are not yet available to it.
        recyclerView.setIAdapter(createAdapter());
        backButton = (ImageView)findViewById(R.id.iv_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        actionRightView = (TextView)findViewById(R.id.tv_action_right);
        noInternetLayout = findViewById(R.id.noInternetLayout);
        nothingLayout = findViewById(R.id.rl_nothing);
        // Both empty-state layouts and the refresh button send their clicks to this class's
        // onClick.
        noInternetLayout.setOnClickListener(this);
        nothingLayout.setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
    }

    public abstract RecyclerView.Adapter createAdapter();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both request code 1 and result code 3; any other pair is ignored.
        if (requestCode == 1 && resultCode == 3) {
            if(loadCallback != null){
                loadCallback.onResultReturned();
            }
        }
    }

    public void showBackButton() {
        // The title bar is made visible along with the back button, whose click finishes the
        // activity.
        findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Also shows the back button, because it calls showBackButton.
     */
    public void showTitle(String title){
        showBackButton();
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    public void setNothingVisible(boolean isShow){
        if(isShow){
            nothingLayout.setVisibility(View.VISIBLE);
        }else {
            // GONE rather than INVISIBLE, so the hidden layout takes no space.
            nothingLayout.setVisibility(View.GONE);
        }

    }

    public void setNoInternetVisible(boolean isShow){
        if(isShow){
            noInternetLayout.setVisibility(View.VISIBLE);
        }else {
            noInternetLayout.setVisibility(View.GONE);
        }
    }

    /**
     * onStart is called at once on the new callback, so the argument must not be null.
     */
    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        loadCallback.onStart();
    }

    public interface LoadCallback{
        void onStart();
        void onResultReturned();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the instrumentation call runs here; clicks on the empty-state views and refresh
        // button do nothing more unless a subclass overrides this method.
        VdsAgent.onClick(this, v);
    }
}
