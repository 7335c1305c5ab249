package com.zenvivel.weather.api.location;

import com.zenvivel.weather.api.HttpManager;
import com.zenvivel.weather.api.ResultCallback;
import com.zenvivel.weather.util.WeatherRequestParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * City search through the weather API's AutoComplete (the search of the main screen's city
 * search), answering its JSON (read with CitySearchResultGson).
 */
public class LocationApi {

    /** The API answers in the language every request names, so languageCode changes nothing. */
    public Observable<String> searchByKeyword(final String keyword, String languageCode) {
        return jsonOf("AutoComplete?", WeatherRequestParams.INSTANCE.buildLocationSearchParams(keyword));
    }

    /** Posts to the weather API and emits the answer's JSON, or the transport error. */
    public static Observable<String> jsonOf(final String path, final java.util.HashMap<String, String> params) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                HttpManager.Companion.getInstance().setApiBaseUrl("http://api.weather.example/WeatherService/")
                        .post(path, params, new ResultCallback<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onData(String json) {
                        emitter.onNext(json);
                        emitter.onComplete();
                    }

                    @Override
                    public void onSuccess(String json) {
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        emitter.tryOnError(new RuntimeException(errorCode + " " + msg));
                    }
                });
            }
        });
    }
}
