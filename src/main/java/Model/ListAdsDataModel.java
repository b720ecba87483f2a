/*
 * Wraps the ad list in one field, advertisement, which is read through its getter and never set
 * here.
 */
package Model;

import java.util.List;

/**
 * The exit screen's ad list as the ad server sends it.
 */
public class ListAdsDataModel {
    private List<AdsDataModel> advertisement;

    public List<AdsDataModel> getAdvertisement() {
        return advertisement;
    }
}
