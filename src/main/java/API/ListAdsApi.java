/*
 * Retrofit interface fetching list-ad records as JSON; ExitGridActivity builds it against its
 * endpoint and receives the results in the callback.
 */
package API;

import Model.ListAdsDataModel;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;

public interface ListAdsApi {
    @GET("/74/?format=json")
    void getData(Callback<List<ListAdsDataModel>> cb);
}
