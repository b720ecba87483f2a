/*
 * Retrofit interface fetching a list of ad records as JSON, delivered asynchronously through the
 * callback.
 */
package API;

import Model.AdsDataModel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface AdsApi {
    @GET("/?app=74&format=json")
    void getData(Callback<List<AdsDataModel>> cb);
}
