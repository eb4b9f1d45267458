/*
 * A FrameLayout that wraps a pull-to-refresh layout around a RecyclerView and loads pages through
 * a caller-supplied observable. Callers must set an adapter and a LoadDataApiService before any
 * refresh or load-more, since loadData uses both. Refresh resets page to 1 and replaces the list;
 * load-more requests the current page and appends, and each success advances page.
 */
package sdkdemo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class Xrecyclview extends FrameLayout implements OnRefreshLoadMoreListener {

    /**
     * 1-based index of the next page to request; pageNum is the page size passed to the service
     * and the threshold for detecting the last page.
     */
    private int page = 1;
    private int pageNum = 20;
    public SmartRefreshLayout smartrefreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private LoadDataApiService apiService;

    public Xrecyclview(Context context) {
        super(context);
        initView(context);
    }

    public Xrecyclview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Xrecyclview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and then added as this view's only child.
        View v = View.inflate(context,R.layout.xrecyclview_layout,null);
        smartrefreshLayout = v.findViewById(R.id.smartrefresh_layout);
        recyclerView = v.findViewById(R.id.recycler_view_layout);
        smartrefreshLayout.setOnRefreshLoadMoreListener(this);

        addView(v);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //加载数据
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // 下拉刷新
        loadData();
    }

    public void autoRefrensh(){
        // Starts the layout's refresh with no delay; it reaches onRefresh through the listener set
        // in initView.
        smartrefreshLayout.autoRefresh(0);
    }
    public void refresh() {
        try {
            // Calls onRefresh directly, skipping the pull animation; any exception is printed
            // instead of thrown.
            onRefresh(smartrefreshLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager linearLayoutManager) {
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
       recyclerView.setAdapter(adapter);
    }

    public void setLoadPramas(LoadDataApiService apiService) {
        this.apiService = apiService;
    }
    /**
     * Implementations return the observable for one page; page starts at 1 and size is pageNum.
     */
    public interface LoadDataApiService<T> {
        Observable<T> getObsservable(int page, int size);
    }

    private void loadData() {
        apiService.getObsservable(page,pageNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressObserver<List>(getContext()) {
                    @Override
                    protected void next(List list) {
                        // page still holds the number just requested, so page 1 means a refresh
                        // and replaces the data.
                        if(page == 1){
                            adapter.setNewInstance(list);
                        }else {
                            adapter.addData(list);
                        }
                        page++;
                        smartrefreshLayout.finishRefresh();
                        smartrefreshLayout.finishLoadMore();
                        // A short page marks the end: with 45 items, pages of 20, 20 and 5 are
                        // loaded and the third sets no more data.
                        if(list.size() < pageNum){
                            smartrefreshLayout.setNoMoreData(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // page is not advanced on error, so the next load asks for the same page;
                        // a failed first page empties the list.
                        if(page == 1){
                            adapter.setNewInstance(null);
                        }
                        smartrefreshLayout.finishRefresh();
                        smartrefreshLayout.finishLoadMore();
                    }
                });
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public BaseQuickAdapter getAdapter() {
        return adapter;
    }
}
