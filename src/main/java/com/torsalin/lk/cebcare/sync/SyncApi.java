/*
 * Retrofit interface declaring the app's HTTP calls; each method returns an unexecuted Call that
 * the caller runs with execute or enqueue. GetJwt posts form-encoded credentials and gets back a
 * Token. Every other method except Register, RegisterWithGoogle, GetResetPasswordToken and
 * ResetPassword takes an Authorization header value that is sent as given, so the caller supplies
 * any scheme prefix. Brace segments in paths are filled from @Path arguments, which Retrofit
 * URL-encodes and rejects when null. Because every path starts with a slash, it resolves against
 * the host of the base URL and replaces any path the base URL has.
 */
package com.torsalin.lk.cebcare.sync;

import com.torsalin.lk.cebcare.Models.Bill;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.Interruption;
import com.torsalin.lk.cebcare.Models.LoadProfile;
import com.torsalin.lk.cebcare.Models.MobileUserRegisterModel;
import com.torsalin.lk.cebcare.Models.OutageCluster;
import com.torsalin.lk.cebcare.Models.Status;
import com.torsalin.lk.cebcare.Models.Token;
import com.torsalin.lk.cebcare.Models.Transaction;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface SyncApi {

    /**
     * Fields go url-encoded in the request body, with androidApi converted to its decimal text.
     */
    @POST("/AuthToken")
    @FormUrlEncoded
    Call<Token> GetJwt(@Field("username") String username, @Field("password") String password, @Field("appid") String appid, @Field("version") String version, @Field("androidapi") int androidApi);

    /**
     * The reply is parsed as a String, so the Retrofit instance needs a converter that can produce
     * one.
     */
    @POST("/CebCare/CreateComplain/")
    Call<String> CreateComplain(@Header("Authorization") String token,@Body Complain complain);

    @POST("/CebCare/SelfReading/")
    Call<String> SendSelfReading(@Header("Authorization") String token,@Body Complain complain);

    /**
     * Both IDs travel in the URL path rather than the body, so a token with reserved characters is
     * percent-encoded.
     */
    @POST("/CebCare/FcmToken/{userId}/{fcmToken}")
    Call<ResponseBody> FcmToken(@Header("Authorization") String token,@Path("userId") String userId,@Path("fcmToken") String fcmToken);

    /**
     * Each part in the list becomes one section of a multipart body; the caller sets part names
     * and media types.
     */
    @Multipart
    @POST("/CebCare/UploadFiles/")
    Call<ResponseBody> UploadFiles(@Header("Authorization") String token,@Part List<MultipartBody.Part> uploadFiles);

    @GET("/CebCare/GetBreakdownStatus/{breakdownId}")
    Call<Status> GetBreakdownStatus(@Header("Authorization") String token,@Path("breakdownId") String breakdownId);

    @POST("/CebCare/AddAccountNew")
    Call<List<Customer>> AddAccountNew(@Header("Authorization") String token, @Body Customer account);

    @GET("/CebCare/RemoveAccount/{acctNo}")
    Call<String> RemoveAccount(@Header("Authorization") String token, @Path("acctNo") String acctNo);

    @GET("/CebCare/GetAccounts")
    Call<List<Customer>> GetAccounts(@Header("Authorization") String token);

    @GET("/CebCare/GetLoadProfile/{acctNo}")
    Call<ArrayList<LoadProfile>> GetLoadProfile(@Header("Authorization") String token,@Path("acctNo") String acctNo);

    @GET("/CebCare/GetLastPrintedBill/{acctNo}")
    Call<Bill> GetLastPrintedBill(@Header("Authorization") String token,@Path("acctNo") String acctNo);

    @Streaming
    @GET("/CebCare/DownloadFile/{key}")
    Call<ResponseBody> DownloadFile(@Header("Authorization") String token, @Path("key") String key);

    @GET("/CebCare/GetOutageMap")
    Call<ArrayList<OutageCluster>> GetOutageMap(@Header("Authorization") String token);

    @GET("/CebCare/GetInterruptions")
    Call<List<Interruption>> GetInterruptions(@Header("Authorization") String token);

    @POST("/CebCare/Register/")
    Call<ResponseBody> Register(@Body MobileUserRegisterModel model);

    @POST("/CebCare/RegisterWithGoogle/{idToken}")
    Call<ResponseBody> RegisterWithGoogle(@Path("idToken") String idToken);

    @POST("/CebCare/ChangePassword/")
    Call<ResponseBody> ChangePassword(@Header("Authorization") String token,@Body MobileUserRegisterModel model);

    @POST("/CebCare/GetResetPasswordToken/")
    Call<ResponseBody> GetResetPasswordToken(@Body MobileUserRegisterModel model);

    @POST("/CebCare/ResetPassword/")
    Call<ResponseBody> ResetPassword(@Body MobileUserRegisterModel model);

    @POST("/CebCare/UpdateProfileDetails/")
    Call<ResponseBody> UpdateProfileDetails(@Header("Authorization") String token,@Body MobileUserRegisterModel model);

    /**
     * The path segment is named Id but is filled from the acctNo argument, and the route sits
     * under BillingInfo instead of CebCare.
     */
    @GET("/BillingInfo/GetPayments/{Id}")
    Call<ArrayList<Transaction>> GetPayments(@Header("Authorization") String token, @Path("Id") String acctNo);

    @POST("/CebCare/WithdrawComplain/{complainId}")
    Call<String> WithdrawComplain(@Header("Authorization") String token, @Path("complainId") String complainId);

    @GET("/CebCare/GetNotificationImagesList/")
    Call<ArrayList<String>> GetNotificationImagesList(@Header("Authorization") String token);

}
