package com.evlarix.bsbdj.manager;

import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.PageResult;

/** Pages of people recommended to add to the birthday book. */
public class RecommendLoader {

    public interface RecommendCallback {
        void onStart();

        void onSuccess(PageResult result);

        void onError(ApiException e);
    }

    /** The page after lastId ("" for the first), pageSize people at most. */
    public static void loadRecommends(int page, int pageSize, String lastId, final RecommendCallback callback) {
        callback.onStart();
        ApiClient.getRecommends(page, pageSize, lastId, new ResultCallback2<PageResult>() {
            @Override
            public void onSuccess(int state, PageResult result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error);
            }

            @Override
            public void onStart() {
            }
        });
    }
}
