/*
 * Gson-mapped reply of searchDish: the "dishes" array parsed into the same item type that
 * restaurant product lists use.
 */
package in.renraren.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchDishResponse {

    @SerializedName("dishes")
    private List<RestaurantsProductsResponse.Item> dishes;

    public List<RestaurantsProductsResponse.Item> getDishes() {
        return dishes;
    }

}
