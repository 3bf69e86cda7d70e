/*
 * Gson-mapped reply of getTrendingProducts: a section heading plus the trending items, parsed into
 * the same item type as restaurant product and dish search results.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrendingResponse {

    @SerializedName("section_title")
    private String title;

    @SerializedName("trending_products")
    private List<RestaurantsProductsResponse.Item> trendingProducts;

    public String getTitle() {
        return title;
    }

    public List<RestaurantsProductsResponse.Item> getTrendingProducts() {
        return trendingProducts;
    }

}
