package com.ellelor.dongdong.report;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.model.ExposureModel;
import com.ellelor.dongdong.model.UploadExposureEntity;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.ellelor.dongdong.utils.MessageDbUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Keeps exposure records through PersistentQueue and uploads them as per-account display counts.
 */
public class ExposureReporter extends PersistentQueue<ExposureModel> {
    public static ExposureReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ExposureReporter() {
        super(ExposureModel.class);
    }

    @Override
    protected void handle(ExposureModel data) {
        // One row per (accid, tagIndex). A repeat exposure of the same account at the same tag
        // index is not saved again.
        ExposureModel exist = MessageDbUtils.queryFirstWithSelection(ExposureModel.class,
                "accid=? AND tagIndex=?",
                data.accid,
                String.valueOf(data.tagIndex));
        if (exist == null) {
            MessageDbUtils.saveObject(data);
        }

        Logger.d("ExposureReporter save data");
    }

    @Override
    protected void handleAll(final List<ExposureModel> models) {
        List<UploadExposureEntity> entities = toUploadEntities(models);
        // flush() runs off the main thread, on a thread with no looper: the answer is handled on
        // loopj's pool thread.
        postExposureData(entities, new AsyncHttpResponseHandler(true) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.d("ExposureReporter upload success");
                // Rows are deleted only after a successful upload. After a failure they stay for a
                // later handleAll.
                deleteAll(models);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.d("ExposureReporter upload failed");
            }
        });
    }

    private void postExposureData(List<UploadExposureEntity> entities, ResponseHandlerInterface handler) {
        JSONObject params = new JSONObject();
        // The request body has the form {"data": [entities]}.
        params.put("data", entities);
        HttpRequestUtils.postJson("https://www.app-server.example/api/facade/ainfo/exposure", JSON.toJSONString(params), handler);
        Logger.d("ExposureReporter upload " + JSON.toJSONString(params));
    }

    // Merges duplicate accounts into one entity, counting the extra displays
    private List<UploadExposureEntity> toUploadEntities(List<ExposureModel> list) {
        List<UploadExposureEntity> entities = new ArrayList<>();
        for (ExposureModel model : list) {
            UploadExposureEntity entity = new UploadExposureEntity(model.accid);
            // Matching relies on UploadExposureEntity.equals. Each extra model for an account adds
            // 1 to display, so three rows for one accid raise the first entity's display by 2.
            int i = entities.indexOf(entity);
            if (i == -1) {
                entities.add(entity);
            } else {
                UploadExposureEntity match = entities.get(i);
                match.display += 1;
            }
        }

        return entities;
    }

    static class SingletonHolder {
        static final ExposureReporter INSTANCE = new ExposureReporter();
    }
}
