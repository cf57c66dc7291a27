/*
 * Declares the HTTP API of the data layer as a Retrofit interface. Each method binds a verb and a
 * path to arguments: @Path and @Query values go into the URL, and @Body objects, mostly wrapped in
 * RequestWrapper, are serialized to JSON. Retrofit generates the implementation, so nothing here
 * holds state or runs until a returned Call is executed or enqueued, or a returned Observable is
 * subscribed. Most catalog lists take a version number. Several methods share one URL and differ
 * only in the body they send or the type they decode.
 */
package com.peldalia.datalayer.rest;

import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.datalayer.models.articles.ArticleCategory;
import com.peldalia.datalayer.models.articles.FullArticleData;
import com.peldalia.datalayer.models.articles.Tag;
import com.peldalia.datalayer.models.batch.InstitutionsBatchDataPackage;
import com.peldalia.datalayer.models.discriminations.Discrimination;
import com.peldalia.datalayer.models.discriminations.DiscriminationProblem;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.drugs.Receipt;
import com.peldalia.datalayer.models.drugs.ReceiptNotificationData;
import com.peldalia.datalayer.models.help.HelpItem;
import com.peldalia.datalayer.models.help.Region;
import com.peldalia.datalayer.models.illnesses.Illness;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.models.institutions.InstitutionCategory;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
import com.peldalia.datalayer.models.institutions.Message;
import com.peldalia.datalayer.models.interaptions.City;
import com.peldalia.datalayer.models.interaptions.Interruption;
import com.peldalia.datalayer.models.interaptions.InterruptionProblem;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.invitations.notifications.InvitationNotificationData;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLogCache;
import com.peldalia.datalayer.models.rest.DoctorLinkCodeResponse;
import com.peldalia.datalayer.models.rest.IdentifierResponse;
import com.peldalia.datalayer.models.rest.LastActivityDateRequest;
import com.peldalia.datalayer.models.rest.LinkDoctorRequest;
import com.peldalia.datalayer.models.rest.LogStatusUpdateRequest;
import com.peldalia.datalayer.models.rest.PasswordChangingRequest;
import com.peldalia.datalayer.models.rest.PatientInfoResponse;
import com.peldalia.datalayer.models.rest.PatientParamsUpdateRequest;
import com.peldalia.datalayer.models.rest.RecoveryAnswersRequest;
import com.peldalia.datalayer.models.rest.RecoveryCode;
import com.peldalia.datalayer.models.rest.RecoveryCodeRequest;
import com.peldalia.datalayer.models.rest.RecoveryQuestionsResponse;
import com.peldalia.datalayer.models.rest.RequestWrapper;
import com.peldalia.datalayer.models.rest.SubsctiptionRequest;
import com.peldalia.datalayer.models.rest.allergies.CreateAllergyRequest;
import com.peldalia.datalayer.models.rest.drugs.CreatePatientDrugRequest;
import com.peldalia.datalayer.models.rest.illnesses.CreateIllnessRequest;
import com.peldalia.datalayer.models.rest.invitations.CreateInvitationRequest;
import com.peldalia.datalayer.models.rest.login.AliasCheckRequest;
import com.peldalia.datalayer.models.rest.login.AliasCheckResponse;
import com.peldalia.datalayer.models.rest.login.AutoLoginData;
import com.peldalia.datalayer.models.rest.login.Guest;
import com.peldalia.datalayer.models.rest.login.LoginByDoctorRequest;
import com.peldalia.datalayer.models.rest.login.LoginData;
import com.peldalia.datalayer.models.rest.login.LoginResponse;
import com.peldalia.datalayer.models.rest.login.SignUpPatientRequest;
import com.peldalia.datalayer.models.rest.measurements.CreateMeasurementRequest;
import com.peldalia.datalayer.models.rest.mutations.CreateCustomMutationRequest;
import com.peldalia.datalayer.models.rest.receipts.UpdateReceiptRequest;
import com.peldalia.datalayer.models.rest.registration.GuestPatientDataRequest;
import com.peldalia.datalayer.models.rest.registration.PatientDataRequest;
import com.peldalia.datalayer.models.rest.reminders.AddEditReminderLogRequest;
import com.peldalia.datalayer.models.rest.reminders.CreateReminderLogRequest;
import com.peldalia.datalayer.models.rest.reminders.CreateReminderLogResponse;
import com.peldalia.datalayer.models.rest.reminders.CreateReminderRequest;
import com.peldalia.datalayer.models.rest.tests.CreateTestRequest;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.models.tests.Test;
import com.peldalia.datalayer.models.tests.TestType;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.TestValueNameGroup;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;
import com.peldalia.datalayer.models.tests.notification.TestNotificationData;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * A method returning Call can be run once, with execute() or enqueue(). A method returning
 * Observable<Response<T>> needs the RxJava2 call adapter registered by RestServiceFactory. It
 * emits the HTTP response even for error status codes and signals onError only for transport or
 * conversion failures.
 */
public interface RestService {

    // Articles

    @GET("api/article/")
    Call<List<Article>> getArticlesList(@Query("version") int version);

    /**
     * A path with no leading slash resolves under the base URL's own path. With a base path of
     * /v1/ and version 3, this becomes /v1/api/article/attachment/?version=3.
     */
    @GET("api/article/attachment/")
    Call<List<ArticleAttachment>> getArticleAttachmentsList(@Query("version") int version);

    /**
     * The id is URL-encoded before substitution, so an id such as a/b becomes a%2Fb and stays a
     * single path segment.
     */
    @GET("api/article/attachment/{id}/show")
    Call<ArticleAttachment> getArticleAttachment(@Path("id") String attachmentId);

    /**
     * getFullArticleData also takes an article id, but it uses the show-full route and decodes
     * into FullArticleData instead of Article.
     */
    @GET("api/article/{id}/show")
    Call<Article> getArticle(@Path("id") String articleId);

    @GET("api/article/tag/")
    Call<List<Tag>> getTagsList(@Query("version") int version);

    /**
     * Unlike its neighbours this list decodes into an array rather than a List; Gson builds it
     * from the JSON array body.
     */
    @GET("api/article/category/")
    Call<ArticleCategory[]> getArticleCategoriesList(@Query("version") int version);


    // Reminders

    @GET("api/reminder")
    Call<Reminder[]> getRemindersList(@Query("version") int version);

    /**
     * The PUT body wraps the same CreateReminderRequest type used for reminder creation, and the
     * response body is decoded as a Reminder.
     */
    @PUT("api/reminder/{id}/edit")
    Call<Reminder> editReminder(@Path("id") String id, @Body RequestWrapper<CreateReminderRequest> data);


    // Patient

    @POST("api/patient/sign-up")
    Call<PatientInfoResponse> signUp(@Body RequestWrapper<SignUpPatientRequest> data);

    /**
     * Retrofit adds the fixed header Authorization: yes to this request only. Interceptors passed
     * to RestServiceFactory see it before the request leaves the client.
     */
    @Headers("Authorization: yes")
    @POST("api/patient/login")
    Call<LoginResponse> loginAsync(@Body RequestWrapper<LoginData> data);

    /**
     * This method, the next three, changePassword and saveRxGuestPatientData all post to the same
     * edit URL; only the JSON shape of the wrapped request differs. Void drops any response body,
     * so the caller sees only the status.
     */
    @POST("api/patient/edit")
    Call<Void> editLastActivityDate(@Body RequestWrapper<LastActivityDateRequest> data);

    @POST("api/patient/edit")
    Call<Void> editPatientParams(@Body RequestWrapper<PatientParamsUpdateRequest> data);

    /**
     * Sends PatientDataRequest to the shared edit URL and returns only the status.
     */
    @POST("api/patient/edit")
    Call<Void> savePatientData(@Body RequestWrapper<PatientDataRequest> data);

    /**
     * Same URL as savePatientData, but the reply is decoded into PatientInfoResponse instead of
     * being discarded.
     */
    @POST("api/patient/edit")
    Call<PatientInfoResponse> saveGuestPatientData(@Body RequestWrapper<GuestPatientDataRequest> data);

    /**
     * Guest sign-up decodes into the same PatientInfoResponse type as signUp.
     */
    @POST("api/patient/sign-up/guest")
    Call<PatientInfoResponse> signUpGuest(@Body RequestWrapper<Guest> data);

    @POST("api/patient/delete")
    Call<Void> deleteUserProfile();

    /**
     * A password change travels through the shared edit URL, and its reply is decoded as
     * PatientInfoResponse.
     */
    @POST("api/patient/edit")
    Call<PatientInfoResponse> changePassword(@Body RequestWrapper<PasswordChangingRequest> data);

    @POST("api/patient/alias/check")
    Call<AliasCheckResponse> checkAlias(@Body RequestWrapper<AliasCheckRequest> data);

    /**
     * getRecoveryQuestions and getRecoveryCode send the same RecoveryCodeRequest type to different
     * paths; one decodes questions, the other a RecoveryCode.
     */
    @POST("api/patient/questions")
    Call<RecoveryQuestionsResponse> getRecoveryQuestions(@Body RequestWrapper<RecoveryCodeRequest> data);

    /**
     * Only the status of the answer check reaches the caller.
     */
    @POST("api/patient/check-answer")
    Call<Void> checkRecoveryAnswers(@Body RequestWrapper<RecoveryAnswersRequest> data);

    @POST("api/patient/recovery/request")
    Call<RecoveryCode> getRecoveryCode(@Body RequestWrapper<RecoveryCodeRequest> data);

    /**
     * Posts a LoginByDoctorRequest to the recovery response path; only the status code is
     * returned.
     */
    @POST("api/patient/recovery/response")
    Call<Void> loginByDoctor(@Body RequestWrapper<LoginByDoctorRequest> data);

    /**
     * Carries two fixed headers, Authorization: yes and AutoLogin: yes. The second lets
     * interceptors tell this call apart from the manual login, which sends only the first.
     */
    @Headers({"Authorization: yes", "AutoLogin: yes"})
    @POST("api/patient/login/auto")
    Call<LoginResponse> autoLogin(@Body RequestWrapper<AutoLoginData> data);

    /**
     * unsubscribe and subscribe take the same SubsctiptionRequest, and each decodes its reply as a
     * String through the Gson converter.
     */
    @POST("api/patient/notifications/unsubscribe")
    Call<String> unsubscribe(@Body RequestWrapper<SubsctiptionRequest> data);

    @POST("api/patient/notifications/subscribe")
    Call<String> subscribe(@Body RequestWrapper<SubsctiptionRequest> data);

    /**
     * Retrofit omits a null query value, so with a null token the request goes to
     * api/patient/identifier with no old parameter.
     */
    @GET("api/patient/identifier")
    Call<IdentifierResponse> getIdentifier(@Query("old") String token);

    /**
     * getPatientData and getPatientInfo request the same URL; Gson maps the reply onto Patient
     * here and onto PatientInfoResponse in the next method.
     */
    @GET("api/patient/show")
    Call<Patient> getPatientData();

    @GET("api/patient/show")
    Call<PatientInfoResponse> getPatientInfo();

    // Patient 2.0

    @GET("api/patient/show")
    Observable<Response<PatientInfoResponse>> getPatientInfoObservable();

    /**
     * Rx counterpart of loginAsync, with the same header and body; the Response wrapper exposes
     * status and headers to the subscriber.
     */
    @Headers("Authorization: yes")
    @POST("api/patient/login")
    Observable<Response<LoginResponse>> loginObservable(@Body RequestWrapper<LoginData> data);

    /**
     * Rx counterpart of saveGuestPatientData on the shared edit URL.
     */
    @POST("api/patient/edit")
    Observable<Response<PatientInfoResponse>> saveRxGuestPatientData(@Body RequestWrapper<GuestPatientDataRequest> data);



    // Logs

    @POST("api/log/send")
    Call<Void> sendLog(@Body RequestWrapper<CreateReminderLogRequest> data);

    /**
     * The leading slash makes this path absolute, so any path in the base URL is dropped. With a
     * base path of /v1/, the request goes to /api/log/add, not /v1/api/log/add.
     */
    @POST("/api/log/add")
    Call<CreateReminderLogResponse> addLog( @Body RequestWrapper<AddEditReminderLogRequest> data);

    /**
     * Takes a numeric id and the absolute form of the path. editLogStatus sends a String id and a
     * LogStatusUpdateRequest to the relative form of the same edit route.
     */
    @PUT("/api/log/{id}/edit")
    Call<CreateReminderLogResponse> editLog(@Path("id") long id, @Body RequestWrapper<AddEditReminderLogRequest> data);

    /**
     * Paged through the page query: drug id 7 and page 2 resolve to api/log/7/show/?page=2.
     */
    @GET("api/log/{id}/show/")
    Call<List<ReminderLogCache>> getReminderLogsCacheByDrug(@Path("id") String drugId, @Query("page") int page);

    /**
     * Both values go in the query string: group 1 and page 0 give
     * api/log/group-show/?groups=1&page=0.
     */
    @GET("api/log/group-show/")
    Call<List<ReminderLogCache>> getReminderLogsCacheByGroup(@Query("groups") int group, @Query("page") int page);

    @PUT("api/log/{id}/edit")
    Call<ReminderLogCache> editLogStatus(@Path("id") String id, @Body RequestWrapper<LogStatusUpdateRequest> data);

    /**
     * Absolute path, like addLog; the long id is written in decimal into the path segment.
     */
    @DELETE("/api/log/{id}/delete")
    Call<Void> deleteLog(@Path("id") long reminderId);


    // Drug names

    @GET("api/drug/name/")
    Call<List<DrugName>> getDrugNames(@Query("version") int version);

    // Institutions

    @GET("api/institution/category/")
    Call<List<InstitutionCategory>> getInstitutionCategoriesList(@Query("version") int version);

    @GET("api/institution/")
    Call<List<Institution>> getInstitutionsList(@Query("version") int version);

    /**
     * Fetches one institution by id, while the list above is filtered by version.
     */
    @GET("api/institution/{id}/show")
    Call<Institution> getInstitution(@Path("id") String institutionId);

    @GET("api/institution/doctor/")
    Call<List<InstitutionDoctor>> getInstitutionsDoctorsList(@Query("version") int version);

    @GET("api/institution/doctor/{id}/show")
    Call<InstitutionDoctor> getInstitutionDoctor(@Path("id") String institutionDoctorId);

    /**
     * The id selects the receiving institution; sendFeedback posts the same Message type with no
     * id.
     */
    @POST("api/institution/{id}/sendMessage")
    Call<Void> sendMessage(@Path("id") String institutionId, @Body RequestWrapper<Message> data);

    /**
     * Absolute path that returns a single InstitutionsBatchDataPackage in one request with no
     * version query.
     */
    @GET("/api/institution/full-list/")
    Call<InstitutionsBatchDataPackage> getAllInstitutionsData();

    /**
     * Interruption and discrimination reports follow the same pattern: a send endpoint returning
     * Void plus a problem list.
     */
    @POST("api/interruption/send")
    Call<Void> sendInterruption(@Body RequestWrapper<Interruption> data);

    @POST("api/discrimination/send")
    Call<Void> sendDiscrimination(@Body RequestWrapper<Discrimination> data);

    @GET("api/interruption/problem")
    Call<List<InterruptionProblem>> getInterruptionProblems();

    @GET("api/discrimination/problem")
    Call<List<DiscriminationProblem>> getDiscriminationProblems();

    @GET("api/interruption/{id}/city")
    Call<List<City>> getCities(@Path("id") String id);

    /**
     * Overloads getRegions by parameter type. A String argument calls this endpoint and decodes
     * interaptions.Region; an int argument calls the location endpoint, which returns help.Region.
     */
    @GET("api/interruption/region")
    Call<List<com.peldalia.datalayer.models.interaptions.Region>> getRegions(@Query("country") String countryId);

    // Feedback

    @POST("api/feedback/send")
    Call<Void> sendFeedback(@Body RequestWrapper<Message> data);


    // Test Values Groups

    @GET("api/test/value-name-group/")
    Call<List<TestValueNameGroup>> getTestValuesGroup(@Query("version") int version);


    // Test Values

    @GET("api/test/value-name/")
    Call<List<TestValueName>> getTestValueNames(@Query("version") int version);


    // Test Type

    @GET("api/test/type")
    Call<List<TestType>> getTestTypesList(@Query("version") int version);


    // Test Value Name Variant

    @GET("api/test/value-name-variant/")
    Call<List<TestValueNameVariant>> getTestValueNameVariants(@Query("version") int version);


    // Tests

    @GET("api/test")
    Call<List<Test>> getTestsList(@Query("version") int version);

    /**
     * createNewTest and editTest send the same CreateTestRequest. The new path takes no id, while
     * the edit path names the test and uses PUT.
     */
    @POST("api/test/new")
    Call<Test> createNewTest(@Body RequestWrapper<CreateTestRequest> data);

    @PUT("api/test/{id}/edit")
    Call<Test> editTest(@Path("id") String id, @Body RequestWrapper<CreateTestRequest> data);

    @DELETE("api/test/{id}/delete")
    Call<Void> deleteTest(@Path("id") String testId);


    // News

    @GET("api/news/")
    Call<List<NewsTopic>> getNewsList(@Query("version") int version);

    /**
     * getNewsTopic and getNewsTopicObservable hit the same URL. The Call form suits execute or
     * enqueue; the Observable form composes with other Rx streams.
     */
    @GET("api/news/{id}/show")
    Call<NewsTopic> getNewsTopic(@Path("id") String newsId);

    @GET("api/news/{id}/show")
    Observable<Response<NewsTopic>> getNewsTopicObservable(@Path("id") String newsId);

    // News & Blog
    @GET("/api/news-and-blog/")
    Call<List<NewsTopic>> getNewsAndBlogList(@Query("version") int version);


    // Measurements

    @GET("api/measurement/")
    Call<List<Measure>> getMeasurementsList(@Query("version") int version);

    /**
     * Creation and edit share CreateMeasurementRequest; edit uses PUT with the id in the path.
     */
    @POST("api/measurement/new")
    Call<Measure> createNewMeasurement(@Body RequestWrapper<CreateMeasurementRequest> data);

    @PUT("api/measurement/{id}/edit")
    Call<Measure> editMeasurement(@Path("id") String id, @Body RequestWrapper<CreateMeasurementRequest> data);

    @DELETE("api/measurement/{id}/delete")
    Call<Void> deleteMeasurement(@Path("id") String measurementId);


    // Illnesses

    @GET("api/disease/")
    Call<List<Illness>> getIllnessesList(@Query("version") int version);

    /**
     * CreateIllnessRequest serves both creation and edit.
     */
    @POST("api/disease/new")
    Call<Illness> createNewIllness(@Body RequestWrapper<CreateIllnessRequest> data);

    /**
     * Unlike tests and measurements, illness edits use POST rather than PUT.
     */
    @POST("api/disease/{id}/edit")
    Call<Illness> editIllness(@Path("id") String id, @Body RequestWrapper<CreateIllnessRequest> data);

    @DELETE("api/disease/{id}/delete")
    Call<Void> deleteIllness(@Path("id") String illnessId);


    // Patient drugs

    @GET("api/patient-drug/")
    Call<List<PatientDrug>> getPatientDrugsList(@Query("version") int version);

    /**
     * Absolute path, unlike the other patient-drug routes; the update below uses PUT on a relative
     * path.
     */
    @POST("/api/patient-drug/new")
    Call<PatientDrug> createNewPatientDrug(@Body RequestWrapper<CreatePatientDrugRequest> data);

    @PUT("api/patient-drug/{id}/edit")
    Call<PatientDrug> updatePatientDrug(@Path("id") String id, @Body RequestWrapper<CreatePatientDrugRequest> data);

    @DELETE("api/patient-drug/{id}/delete")
    Call<Void> deletePatientDrug(@Path("id") String drugId);


    // Help

    @GET("api/help/")
    Call<List<HelpItem>> getHelpItems(@Query("version") int version);

    /**
     * An int argument resolves to this overload of getRegions; a String argument resolves to the
     * interruption one.
     */
    @GET("api/location/region/full-list/")
    Call<List<Region>> getRegions(@Query("version") int version);




    // Custom mutations

    @GET("api/custom-resistance/")
    Call<List<CustomMutation>> getCustomMutationsList(@Query("version") int version);

    /**
     * Custom mutations live under the custom-resistance routes, and creation and edit share one
     * request type.
     */
    @POST("api/custom-resistance/new")
    Call<CustomMutation> createNewCustoMutation(@Body RequestWrapper<CreateCustomMutationRequest> data);

    /**
     * Edits here use POST, as illnesses, invitations and allergies do.
     */
    @POST("api/custom-resistance/{id}/edit")
    Call<CustomMutation> editCustomMutation(@Path("id") String id, @Body RequestWrapper<CreateCustomMutationRequest> data);

    @DELETE("api/custom-resistance/{id}/delete")
    Call<Void> deleteCustomMutation(@Path("id") String mutationId);


    // Invitations

    @GET("api/invitation/")
    Call<List<Invitation>> getInvitationsList(@Query("version") int version);

    @POST("api/invitation/new")
    Call<Invitation> createNewInvitation(@Body RequestWrapper<CreateInvitationRequest> data);

    /**
     * Invitation edits post the same CreateInvitationRequest used for creation.
     */
    @POST("api/invitation/{id}/edit")
    Call<Invitation> editInvitation(@Path("id") String id, @Body RequestWrapper<CreateInvitationRequest> data);

    @DELETE("api/invitation/{id}/delete")
    Call<Void> deleteInvitation(@Path("id") String invitationId);


    // Allergies

    @GET("api/allergy/")
    Call<List<Allergy>> getAllergiesList(@Query("version") int version);

    @POST("api/allergy/new")
    Call<Allergy> createNewAllergy(@Body RequestWrapper<CreateAllergyRequest> data);

    /**
     * Allergy edits post the same CreateAllergyRequest used for creation.
     */
    @POST("api/allergy/{id}/edit")
    Call<Allergy> editAllergy(@Path("id") String id, @Body RequestWrapper<CreateAllergyRequest> data);

    @DELETE("api/allergy/{id}/delete")
    Call<Void> deleteAllergy(@Path("id") String allergyId);

    // Versions

    @GET("api/version/")
    Call<Versions> getRemoteVersions();

    // Doctors

    @GET("api/patient/doctor/request")
    Call<DoctorLinkCodeResponse> getDoctorLinkCode();

    /**
     * Pairs with getDoctorLinkCode: that method GETs from the request path, and this one POSTs to
     * the response path and decodes the linked Doctor.
     */
    @POST("api/patient/doctor/response")
    Call<Doctor> linkDoctor(@Body RequestWrapper<LinkDoctorRequest> data);

    @GET("api/doctor/")
    Call<List<Doctor>> getDoctorsList();

    @GET("api/doctor/{id}/show")
    Call<Doctor> getDoctor(@Path("id") String id);

    /**
     * Unlinking issues DELETE on the doctor route and returns only the status.
     */
    @DELETE("api/doctor/{id}/delete")
    Call<Void> unlinkDoctor(@Path("id") String id);


    // Pharmacy Receipts

    @GET("api/receipt/")
    Call<List<Receipt>> getReceipts(@Query("version") int version);

    /**
     * PUT with an UpdateReceiptRequest; the reply is decoded as the Receipt.
     */
    @PUT("api/receipt/{id}/edit")
    Call<Receipt> updateReceipt(@Path("id") String id, @Body RequestWrapper<UpdateReceiptRequest> data);

    @GET("api/receipt/{receipt_id}/read")
    Call<Receipt> readReceipt(@Path("receipt_id") String id, @Query("groups") int groups);

    @DELETE("api/receipt/{id}/delete")
    Call<Void> deleteReceipt(@Path("id") String id);


    // Push Invitations
    @GET("/api/invitation/{id}/show-full")
    Observable<Response<InvitationNotificationData>> getInvitationDataForPush(@Path("id") String id);

    // Push Tests
    @GET("/api/test/{id}/show-full")
    Observable<Response<TestNotificationData>> getTestDataForPush(@Path("id") String testId);

    // Push Receipt
    @GET("api/receipt/{id}/show-full")
    Observable<Response<ReceiptNotificationData>> getReceiptNotificationData(@Path("id") String id);

    /**
     * Uses an absolute path, as the invitation and test push routes do, while the receipt push
     * route is relative. All four return Observable<Response<T>>.
     */
    @GET("/api/article/{id}/show-full")
    Observable<Response<FullArticleData>> getFullArticleData(@Path("id") String id);


}
