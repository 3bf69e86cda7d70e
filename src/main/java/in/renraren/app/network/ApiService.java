/*
 * Declares the app's HTTP calls as a Retrofit interface: each method maps to one endpoint path
 * resolved against the base URL of the Retrofit instance that builds it, and returns a Call whose
 * reply is parsed into a model class. Most calls are form-encoded POSTs whose @Field or @FieldMap
 * entries become form keys. Profile and chat uploads are multipart, two GET calls take query
 * parameters, and the push and payment-token calls send a converted body. A Call runs once through
 * execute or enqueue and must be cloned to retry.
 */
package in.renraren.app.network;

import in.renraren.app.models.AdminTokenResponse;
import in.renraren.app.models.AppVersionResponse;
import in.renraren.app.models.BanksResponse;
import in.renraren.app.models.CardsResponse;
import in.renraren.app.models.CartInformationResponse;
import in.renraren.app.models.CashFreeOrderPaymentResponse;
import in.renraren.app.models.CashFreeTokenResponse;
import in.renraren.app.models.ChatHistoryResponse;
import in.renraren.app.models.CheckCODResponse;
import in.renraren.app.models.CollectionsResponse;
import in.renraren.app.models.CouponCodeResponse;
import in.renraren.app.models.CreateCashFreeOrder;
import in.renraren.app.models.CuisinesResponse;
import in.renraren.app.models.DeliveryAddressResponse;
import in.renraren.app.models.DistanceMatrixResponse;
import in.renraren.app.models.GeneralResponse;
import in.renraren.app.models.OrderDetailsResponse;
import in.renraren.app.models.OrderingStatusResponse;
import in.renraren.app.models.OrdersResponse;
import in.renraren.app.models.PlaceOrderResponse;
import in.renraren.app.models.RestaurantInfoResponse;
import in.renraren.app.models.RestaurantsProductsResponse;
import in.renraren.app.models.RestaurantsResponse;
import in.renraren.app.models.ReviewsResponse;
import in.renraren.app.models.SaveSupportMessageResponse;
import in.renraren.app.models.SavedLocationsResponse;
import in.renraren.app.models.SearchDishResponse;
import in.renraren.app.models.SignInResponse;
import in.renraren.app.models.SignUpVerificationResponse;
import in.renraren.app.models.TrendingResponse;
import in.renraren.app.models.UpdateAppResponse;
import in.renraren.app.models.UpdateProfileResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Every map entry becomes a form field, and Retrofit rejects a null map, key or value, so
     * callers put empty strings rather than null.
     */
    @POST("NewSignup")
    @FormUrlEncoded
    Call<GeneralResponse> signUp(@FieldMap HashMap<String, String> params);

    /**
     * Shares the VerifyOtp path with verifyOtpForForgotPassword; only the parsing differs, here
     * into the sign-up verification model.
     */
    @POST("VerifyOtp")
    @FormUrlEncoded
    Call<SignUpVerificationResponse> verifyOtp(@FieldMap HashMap<String, String> params);

    @POST("ResendOtp")
    @FormUrlEncoded
    Call<GeneralResponse> resendOtp(@Field("mobile") String mobile);

    @POST("CheckMobile")
    @FormUrlEncoded
    Call<SignInResponse> checkMobile(@Field("mobile") String mobile);

    @POST("NewSignin")
    @FormUrlEncoded
    Call<SignInResponse> signIn(@FieldMap HashMap<String, String> params);

    @POST("ResetPassword")
    @FormUrlEncoded
    Call<GeneralResponse> resetPassword(@FieldMap HashMap<String, String> params);

    /**
     * Same VerifyOtp path as verifyOtp but parsed as GeneralResponse, and Gson ignores any reply
     * keys this model lacks.
     */
    @POST("VerifyOtp")
    @FormUrlEncoded
    Call<GeneralResponse> verifyOtpForForgotPassword(@FieldMap HashMap<String, String> params);

    /**
     * Coordinates travel as strings that callers format; Slider and FindNearestResto both answer
     * with the restaurant-list model.
     */
    @POST("Slider")
    @FormUrlEncoded
    Call<RestaurantsResponse> getSlider(@Field("latitude") String latitude, @Field("longitude") String longitude);

    @POST("FindNearestResto")
    @FormUrlEncoded
    Call<RestaurantsResponse> getNearestRestaurants(@Field("latitude") String latitude, @Field("longitude") String longitude);

    @POST("RestoProducts")
    @FormUrlEncoded
    Call<RestaurantsProductsResponse> getRestaurantsProducts(@Field("resto_id") String restaurantId);

    @POST("SearchRestoProducts")
    @FormUrlEncoded
    Call<RestaurantsProductsResponse> searchRestaurantsProducts(@Field("resto_id") String restaurantId, @Field("search_data") String productName);

    /**
     * Takes a plain Map like searchDish; one search answers with restaurants, the other with dish
     * items.
     */
    @POST("SearchProductsRestaurant")
    @FormUrlEncoded
    Call<RestaurantsResponse> searchRestaurant(@FieldMap Map<String, String> params);

    @POST("SearchProductsDish")
    @FormUrlEncoded
    Call<SearchDishResponse> searchDish(@FieldMap Map<String, String> params);

    /**
     * Each RequestBody in the map becomes a named part, and a null imageFile is left out of the
     * body, so the profile can be updated without a new picture.
     */
    @POST("UpdateProfile")
    @Multipart
    Call<UpdateProfileResponse> updateProfile(@PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part imageFile);

    @POST("GetDeliveryAddress")
    @FormUrlEncoded
    Call<DeliveryAddressResponse> getDeliveryAddress(@Field("user_id") String userId);

    @POST("SetDeliveryAddress")
    @FormUrlEncoded
    Call<GeneralResponse> setDeliveryAddress(@Field("user_id") String userId, @Field("address_id") String addressId);

    /**
     * With no parameters the POST goes out with an empty body, as do checkOrderingStatus, getBanks
     * and getAdminToken.
     */
    @POST("CartInformation")
    Call<CartInformationResponse> cartInformation();

    /**
     * Answers with the restaurant info model, the same one getRestaurantInfo yields, rather than a
     * general status.
     */
    @POST("CartChangeNearestResto")
    @FormUrlEncoded
    Call<RestaurantInfoResponse> changeCartNearestRestaurant(@FieldMap HashMap<String, String> params);

    @POST("getAppVersion")
    @FormUrlEncoded
    Call<AppVersionResponse> getAppVersion(@Field("device_type") String deviceType);

    @POST("UserAddressList")
    @FormUrlEncoded
    Call<SavedLocationsResponse> getSavedLocations(@Field("user_id") String userId);

    @POST("getRestaurantInfo")
    @FormUrlEncoded
    Call<RestaurantInfoResponse> getRestaurantInfo(@Field("restaurant_id") String restaurantId, @Field("branch_id") String branchId);

    @POST("CheckDeliveryAddress")
    @FormUrlEncoded
    Call<GeneralResponse> checkDeliveryAddress(@FieldMap HashMap<String, String> params);

    @POST("CheckDeliveryAddressAtOrder")
    @FormUrlEncoded
    Call<GeneralResponse> checkDeliveryAddressAtOrder(@FieldMap HashMap<String, String> params);

    @POST("SaveAndSelectAddress")
    @FormUrlEncoded
    Call<GeneralResponse> saveAndSelectAddress(@FieldMap HashMap<String, String> params);

    /**
     * GET with query parameters appended to the "json" path; a null query value is left out of the
     * URL.
     */
    @GET("json")
    Call<DistanceMatrixResponse> getDurationBetweenPlaces(@Query("units") String units, @Query("origins") String origins,
                                                          @Query("destinations") String destinations, @Query("mode") String mode, @Query("departure_time") String departureTimeInMilliSecondsPlus330Minutes, @Query("key") String apiKey);

    /**
     * Same path as above, but only origins, destinations and key are sent; no other options go in
     * the query.
     */
    @GET("json")
    Call<DistanceMatrixResponse> getDistanceBetweenPlaces(@Query("origins") String sourcePlaceId,
                                                          @Query("destinations") String destinationPlaceId, @Query("key") String apiKey);


    @POST("NewPlaceOrder")
    @FormUrlEncoded
    Call<PlaceOrderResponse> placeOrder(@FieldMap HashMap<String, String> params);

    @POST("getMyOrder")
    @FormUrlEncoded
    Call<OrdersResponse> getOrders(@Field("user_id") String userId);

    /**
     * The order id goes under the field name "id", while cancelOrder and deleteOrder use
     * "order_id".
     */
    @POST("order_detail")
    @FormUrlEncoded
    Call<OrderDetailsResponse> getOrderDetails(@Field("id") String orderId);

    @POST("CancelOrder")
    @FormUrlEncoded
    Call<GeneralResponse> cancelOrder(@Field("order_id") String orderId);

    @POST("DeleteOrder")
    @FormUrlEncoded
    Call<GeneralResponse> deleteOrder(@Field("order_id") String orderId);

    @POST("UserUpdateToken")
    @FormUrlEncoded
    Call<GeneralResponse> updateUserToken(@Field("token") String token, @Field("user_id") String userId);

    @POST("SignInWithSocial")
    @FormUrlEncoded
    Call<SignInResponse> signInWithSocialMedia(@FieldMap HashMap<String, String> params);

    @POST("FilterNearestResto")
    @FormUrlEncoded
    Call<RestaurantsResponse> getFilteredNearestRestaurants(@FieldMap HashMap<String, String> params);

    @POST("CuisineList")
    @FormUrlEncoded
    Call<CuisinesResponse> getCuisines(@Field("type") String type);

    /**
     * The annotation adds fixed headers to every call; the String body and String reply need a
     * converter factory that handles plain strings, or creating the call fails.
     */
    @Headers
            ({"Authorization: key=YOUR_FCM_SERVER_KEY", "Content-Type: application/json"})
    @POST("send")
    Call<String> sendMessage(@Body String params);

    /**
     * Same send path with a different fixed authorization header, so the method chosen decides
     * which header is sent.
     */
    @Headers
            ({"Authorization: key=YOUR_RIDER_FCM_SERVER_KEY", "Content-Type: application/json"})
    @POST("send")
    Call<String> sendRiderMessage(@Body String params);

    @POST("GiveReview")
    @FormUrlEncoded
    Call<GeneralResponse> giveReview(@FieldMap HashMap<String,String> params);

    @POST("UpdateOrder")
    @FormUrlEncoded
    Call<GeneralResponse> updateOrderPaymentDetails(@FieldMap HashMap<String, String> params);

    @POST("CheckUserCod")
    @FormUrlEncoded
    Call<CheckCODResponse> checkCOD(@Field("user_id") String userId);

    @POST("TrendingProducts")
    @FormUrlEncoded
    Call<TrendingResponse> getTrendingProducts(@Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * The form key here is "addr_id", not the "address_id" that setDeliveryAddress uses.
     */
    @POST("DeleteUserAddress")
    @FormUrlEncoded
    Call<GeneralResponse> deleteAddress(@Field("addr_id") String addressId);

    @POST("ApplyCoupon")
    @FormUrlEncoded
    Call<CouponCodeResponse> applyCouponCode(@FieldMap HashMap<String, String> params);

    /**
     * Sends both user id and user name; deleteSavedCard later removes one card by its id under
     * "tud_id".
     */
    @POST("GetUserDetails")
    @FormUrlEncoded
    Call<CardsResponse> getSavedCards(@Field("user_id") String userId, @Field("user_name") String userName);

    @POST("SaveUserDetails")
    @FormUrlEncoded
    Call<GeneralResponse> saveCardDetails(@FieldMap Map<String, String> params);

    @POST("DeleteUserDetail")
    @FormUrlEncoded
    Call<GeneralResponse> deleteSavedCard(@Field("tud_id") String cardId);

    /**
     * The only call with per-request headers: map entries become headers, and the params map is
     * serialized by the converter as the body rather than sent as form fields.
     */
    @POST("order")
    Call<CashFreeTokenResponse> generateCashFreeToken(@HeaderMap Map<String,String> headers, @Body Map<String,String> params);

    @POST("CashFreeCreateOrder")
    @FormUrlEncoded
    Call<CreateCashFreeOrder> cashFreeCreateOrder(@FieldMap HashMap<String, String> params);

    @POST("checkOrderTakenStatus")
    Call<OrderingStatusResponse> checkOrderingStatus();

    /**
     * The reply is a top-level JSON array, parsed into a list of payment records instead of a
     * wrapper object.
     */
    @POST("checkCashFreeOrderPayment")
    @FormUrlEncoded
    Call<List<CashFreeOrderPaymentResponse>> checkCashFreeOrderPayment(@FieldMap HashMap<String, String> params);

    @POST("Banks")
    Call<BanksResponse> getBanks();

    @POST("GetAdminToken")
    Call<AdminTokenResponse> getAdminToken();

    /**
     * Multipart like updateProfile: text parts come from the map, and a null imageFile sends the
     * message with no attachment.
     */
    @POST("SaveChat")
    @Multipart
    Call<SaveSupportMessageResponse> saveMessage(@PartMap HashMap<String, RequestBody> params, @Part MultipartBody.Part imageFile);

    /**
     * Three chat histories share one model: party order and customer support chats are keyed by
     * user id, order support chats by order id.
     */
    @POST("getPartyOrderChatHistory")
    @FormUrlEncoded
    Call<ChatHistoryResponse> getPartyOrderChatHistory(@Field("user_id") String userId);

    @POST("getOrderChatHistory")
    @FormUrlEncoded
    Call<ChatHistoryResponse> getOrderSupportChatHistory(@Field("order_id") String orderId);

    @POST("getChatHistory")
    @FormUrlEncoded
    Call<ChatHistoryResponse> getCustomerSupportChatHistory(@Field("user_id") String customerId);

    @POST("getReviews")
    @FormUrlEncoded
    Call<ReviewsResponse> getReviews(@Field("resto_id") String restaurantId);

    @POST("getCollection")
    @FormUrlEncoded
    Call<CollectionsResponse> getCollections(@Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * Both times are sent as strings alongside the order id; a null one is left out of the form.
     */
    @POST("UpdatePreparationTime")
    @FormUrlEncoded
    Call<GeneralResponse> updateDeliveryTime(@Field("preparation_time") String preparationTime, @Field("delivery_time") String deliveryTime, @Field("order_id") String orderId);

    /**
     * Sends the same device_type field as getAppVersion but answers with the update flag, type and
     * version code model.
     */
    @POST("getAppUpdateDetail")
    @FormUrlEncoded
    Call<UpdateAppResponse> getAppUpdateDetail(@Field("device_type") String deviceType);
}
