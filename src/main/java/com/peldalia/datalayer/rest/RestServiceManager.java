/*
 * Wraps a Retrofit RestService, built once in the constructor from a TokenAuthenticator and a
 * HeadersInterceptor that are both given the same Session. Each public method optionally builds a
 * request model, wraps it in RequestWrapper, and then does one of three things: runs the call
 * synchronously with execute(), hands it to a SimpleRestCallback with enqueue(), or returns the
 * service's RxJava Observable. Synchronous methods block the calling thread and report transport
 * failures as IOException, while the callback variants return at once. Most update methods take
 * the whole entity, use its getServerId() as the key argument and build the body from the same
 * entity.
 */
package com.peldalia.datalayer.rest;

import com.peldalia.datalayer.Session;
import com.peldalia.datalayer.models.Versions;
import com.peldalia.datalayer.models.allergies.Allergy;
import com.peldalia.datalayer.models.articles.Article;
import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.datalayer.models.articles.ArticleCategory;
import com.peldalia.datalayer.models.articles.FullArticleData;
import com.peldalia.datalayer.models.batch.InstitutionsBatchDataPackage;
import com.peldalia.datalayer.models.discriminations.Discrimination;
import com.peldalia.datalayer.models.discriminations.DiscriminationProblem;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.drugs.Receipt;
import com.peldalia.datalayer.models.drugs.ReceiptNotificationData;
import com.peldalia.datalayer.models.help.HelpItem;
import com.peldalia.datalayer.models.illnesses.Illness;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.models.institutions.InstitutionCategory;
import com.peldalia.datalayer.models.institutions.InstitutionDoctor;
import com.peldalia.datalayer.models.institutions.Message;
import com.peldalia.datalayer.models.interaptions.City;
import com.peldalia.datalayer.models.interaptions.Interruption;
import com.peldalia.datalayer.models.interaptions.InterruptionProblem;
import com.peldalia.datalayer.models.interaptions.Region;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.invitations.notifications.InvitationNotificationData;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.models.mutations.CustomMutation;
import com.peldalia.datalayer.models.news.NewsTopic;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCache;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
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
import com.peldalia.datalayer.models.rest.TokenResponse;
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
import com.peldalia.datalayer.rest.authenticator.TokenAuthenticator;
import com.peldalia.datalayer.rest.interceptors.HeadersInterceptor;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

import retrofit2.Response;
import retrofit2.http.GET;

/**
 * The Session and the service are assigned only in the constructor and never replaced, so one
 * instance stays bound to the Session it was created with.
 */
public class RestServiceManager {

    /**
     * As a static final int, this constant is inlined into callers at compile time, so changing it
     * takes effect only after those callers are recompiled.
     */
    public static final int API_VERSION = 13;
    /**
     * Kept only so the constructor can hand the same object to both the authenticator and the
     * interceptor; no other method reads it.
     */
    private Session mSession;
    /**
     * Each method below asks this service for a new Call or Observable on every invocation,
     * because a Retrofit Call can be executed or enqueued only once.
     */
    private RestService mService;

    /**
     * baseUrl goes to the factory unchanged. The authenticator and the single interceptor are
     * built over the same Session object, so anything one writes there the other reads.
     */
    public RestServiceManager(String baseUrl, Session session) {
        mSession = session;
        mService = RestServiceFactory.getRestService(baseUrl,
                new TokenAuthenticator(mSession),
                new Interceptor[]{new HeadersInterceptor(mSession)});
    }

    /**
     * Blocks until the server answers. The Response carries the HTTP status and, on success, the
     * parsed Versions body; failing to reach the server throws IOException instead.
     */
    @GET("api/version/")
    public Response<Versions> getRemoteVersions() throws IOException {
        return mService.getRemoteVersions().execute();
    }

    /**
     * Static, so a caller can extract a token from any Response's headers without an instance. A
     * missing token header gives a null token. A missing expiry header gives -1, and an expiry
     * header that is present but not numeric makes Long.parseLong throw NumberFormatException.
     */
    public static TokenResponse readTokenResponse(Headers headers) {
        String token = headers.get("x-auth-token");
        String strExpires = headers.get("x-auth-token-expires");
        // For example, headers with x-auth-token-expires set to 3600 yield expiration 3600, and
        // headers without it yield -1.
        long expiration = strExpires != null ? Long.parseLong(strExpires) : -1;
        return new TokenResponse(token, expiration);
    }

    /**
     * Returns immediately; the identifier response or the failure arrives later through the
     * callback.
     */
    public void getIdentifier(String vendorId, SimpleRestCallback<IdentifierResponse> callback) {
        mService.getIdentifier(vendorId).enqueue(callback);
    }

    /**
     * Alias and identifier travel together in one AliasCheckRequest, wrapped like every other body
     * this class sends.
     */
    public void checkAlias(String alias, String identifier, SimpleRestCallback<AliasCheckResponse> callback) {
        AliasCheckRequest aliasCheckRequest = new AliasCheckRequest(alias, identifier);
        mService.checkAlias(new RequestWrapper<>(aliasCheckRequest)).enqueue(callback);
    }

    /**
     * The Patient is converted into a SignUpPatientRequest before wrapping, whereas signUpGuest
     * below wraps the Guest model itself.
     */
    public void signUp(Patient patient, SimpleRestCallback<PatientInfoResponse> callback) {
        SignUpPatientRequest body = new SignUpPatientRequest(patient);
        mService.signUp(new RequestWrapper<>(body)).enqueue(callback);
    }

    public void signUpGuest(Guest guest, SimpleRestCallback<PatientInfoResponse> callback) {
        mService.signUpGuest(new RequestWrapper<>(guest)).enqueue(callback);
    }

    /**
     * Returns the service Observable without subscribing to it. Subscribers receive the full
     * Response, so they can read the status and pass its headers to readTokenResponse.
     */
    public Observable<Response<LoginResponse>> login(String alias, String identifier) {
        return mService.loginObservable(new RequestWrapper<>(new LoginData(alias, identifier)));
    }

    /**
     * Sends the same LoginData body as login, but through enqueue and a callback instead of an
     * Observable.
     */
    public void loginAsync(String alias, String identifier, SimpleRestCallback<LoginResponse> callback) {
        mService.loginAsync(new RequestWrapper<>(new LoginData(alias, identifier))).enqueue(callback);
    }

    /**
     * Synchronous, and uses an AutoLoginData body rather than LoginData; network failure is thrown
     * as IOException to the caller.
     */
    public Response<LoginResponse> autoLogin(String alias, String identifier) throws IOException {
        return mService.autoLogin(new RequestWrapper<>(new AutoLoginData(alias, identifier))).execute();
    }

    /**
     * Only the alias is sent, inside a RecoveryCodeRequest.
     */
    public void getRecoveryCode(String alias, SimpleRestCallback<RecoveryCode> callback) {
        mService.getRecoveryCode(new RequestWrapper<>(new RecoveryCodeRequest(alias))).enqueue(callback);
    }

    /**
     * With Void as the callback type, only success or failure matters; no response body is turned
     * into a model.
     */
    public void loginByDoctor(String alias, String code, SimpleRestCallback<Void> callback) {
        mService.loginByDoctor(new RequestWrapper<>(new LoginByDoctorRequest(alias, code))).enqueue(callback);
    }

    public void getPatientData(SimpleRestCallback<Patient> callback) {
        mService.getPatientData().enqueue(callback);
    }

    /**
     * Converts the Patient to a PatientDataRequest and expects no body back, unlike the guest
     * variant below, which uses a different request class and returns PatientInfoResponse.
     */
    public void savePatientData(Patient patient, SimpleRestCallback<Void> callback) {
        PatientDataRequest patientDataRequest = new PatientDataRequest(patient);
        mService.savePatientData(new RequestWrapper<>(patientDataRequest)).enqueue(callback);
    }

    public void saveGuestPatientData(Patient patient, SimpleRestCallback<PatientInfoResponse> callback) {
        GuestPatientDataRequest patientDataRequest = new GuestPatientDataRequest(patient);
        mService.saveGuestPatientData(new RequestWrapper<>(patientDataRequest)).enqueue(callback);
    }

    /**
     * Builds the same GuestPatientDataRequest as saveGuestPatientData, but returns the Observable
     * unsubscribed instead of enqueuing.
     */
    public Observable<Response<PatientInfoResponse>> saveRxGuestPatientData(Patient patient) {
        GuestPatientDataRequest patientDataRequest = new GuestPatientDataRequest(patient);
        return mService.saveRxGuestPatientData(new RequestWrapper<>(patientDataRequest));
    }

    /**
     * The new password is the only field sent.
     */
    public void changePassword(String password, SimpleRestCallback<PatientInfoResponse> callback) {
        mService.changePassword(new RequestWrapper<>(new PasswordChangingRequest(password))).enqueue(callback);
    }

    /**
     * Sends neither an id nor a body; the callback learns only whether the call succeeded.
     */
    public void deleteUserProfile(SimpleRestCallback<Void> callback) {
        mService.deleteUserProfile().enqueue(callback);
    }

    /**
     * Reuses RecoveryCodeRequest, so the body is identical to getRecoveryCode's and the two differ
     * only in which service endpoint they call.
     */
    public void getRecoveryQuestions(String alias, SimpleRestCallback<RecoveryQuestionsResponse> callback) {
        mService.getRecoveryQuestions(new RequestWrapper<>(new RecoveryCodeRequest(alias))).enqueue(callback);
    }

    /**
     * Both answers go in a single request in the order given, together with the alias they belong
     * to.
     */
    public void checkRecoveryAnswers(String alias, String answer1, String answer2, SimpleRestCallback<Void> callback) {
        mService.checkRecoveryAnswers(new RequestWrapper<>(new RecoveryAnswersRequest(alias, answer1, answer2))).enqueue(callback);
    }

    /**
     * The async, blocking and Observable variants of patient info each obtain their own call from
     * the service, so they can be used side by side.
     */
    public void getPatientInfoAsync(SimpleRestCallback<PatientInfoResponse> callback) {
        mService.getPatientInfo().enqueue(callback);
    }

    /**
     * Blocking variant of getPatientInfoAsync; the result or an IOException is returned to the
     * caller rather than delivered through a callback.
     */
    public Response<PatientInfoResponse> getPatientInfo() throws IOException {
        return mService.getPatientInfo().execute();
    }

    public Observable<Response<PatientInfoResponse>> getPatientInfoObservable() throws IOException {
        return mService.getPatientInfoObservable();
    }

    /**
     * The caller supplies the finished request object; this method only wraps it and runs the call
     * synchronously.
     */
    public Response<Void> updatePatientParams(PatientParamsUpdateRequest patientParams) throws IOException {
        return mService.editPatientParams(new RequestWrapper<>(patientParams)).execute();
    }

    /**
     * Same pattern as updatePatientParams: wrap the ready-made request, execute it on the calling
     * thread and return the Void response for its status.
     */
    public Response<Void> updateLastActivityDate(LastActivityDateRequest activityDateRequest) throws IOException {
        return mService.editLastActivityDate(new RequestWrapper<>(activityDateRequest)).execute();
    }

    /**
     * subscribe and unsubscribe send the same SubsctiptionRequest built from the device id and
     * differ only in the endpoint; the result is delivered as a String.
     */
    public void subscribe(String deviceId, SimpleRestCallback<String> callback) {
        mService.subscribe(new RequestWrapper<>(new SubsctiptionRequest(deviceId))).enqueue(callback);
    }

    public void unsubscribe(String deviceId, SimpleRestCallback<String> callback) {
        mService.unsubscribe(new RequestWrapper<>(new SubsctiptionRequest(deviceId))).enqueue(callback);
    }

    /**
     * The version argument is passed to the service unchanged. Unlike most list methods here, this
     * one returns an array rather than a List.
     */
    public Response<ArticleCategory[]> getArticleCategories(int version) throws IOException {
        return mService.getArticleCategoriesList(version).execute();
    }

    public Response<List<Article>> getArticlesList(int version) throws IOException {
        return mService.getArticlesList(version).execute();
    }

    public Response<List<ArticleAttachment>> getArticleAttachmentsList(int version) throws IOException {
        return mService.getArticleAttachmentsList(version).execute();
    }

    /**
     * Single-item fetch keyed by the article id string, as opposed to the version-keyed list calls
     * above.
     */
    public Response<Article> getArticle(String articleId) throws IOException {
        return mService.getArticle(articleId).execute();
    }

    /**
     * Returns FullArticleData rather than Article, as an Observable that this method does not
     * subscribe to.
     */
    public Observable<Response<FullArticleData>> getFullArticleObservable(String articleId) {
        return mService.getFullArticleData(articleId);
    }

    public Response<ArticleAttachment> getAttachment(String attachmentId) throws IOException {
        return mService.getArticleAttachment(attachmentId).execute();
    }

    public Response<List<NewsTopic>> getNewsList(int version) throws IOException {
        return mService.getNewsList(version).execute();
    }

    /**
     * Calls a different endpoint from getNewsList while returning the same NewsTopic element type.
     */
    public Response<List<NewsTopic>> getNewsAndBlogsList(int version) throws IOException {
        return mService.getNewsAndBlogList(version).execute();
    }

    public Response<NewsTopic> getNewsTopic(String serverId) throws IOException {
        return mService.getNewsTopic(serverId).execute();
    }

    /**
     * Observable counterpart of getNewsTopic with the same id argument.
     */
    public Observable<Response<NewsTopic>> getNewsTopicObservable(String serverId) {
        return mService.getNewsTopicObservable(serverId);
    }

    public Response<List<InstitutionCategory>> getInstitutionCategoriesList(int version) throws IOException {
        return mService.getInstitutionCategoriesList(version).execute();
    }

    public Response<List<Institution>> getInstitutionsList(int version) throws IOException {
        return mService.getInstitutionsList(version).execute();
    }

    public Response<Institution> getInstitution(String serverId) throws IOException {
        return mService.getInstitution(serverId).execute();
    }

    public Response<List<InstitutionDoctor>> getInstitutionsDoctorsList(int version) throws IOException {
        return mService.getInstitutionsDoctorsList(version).execute();
    }

    public Response<InstitutionDoctor> getInstitutionDoctor(String serverId) throws IOException {
        return mService.getInstitutionDoctor(serverId).execute();
    }

    /**
     * Fetches institution data as one InstitutionsBatchDataPackage in a single call, as an
     * alternative to the separate category, institution and doctor list calls above.
     */
    public Response<InstitutionsBatchDataPackage> getAllInstitutionsData() throws IOException {
        return mService.getAllInstitutionsData().execute();
    }

    public Response<List<Doctor>> getDoctorsList() throws IOException {
        return mService.getDoctorsList().execute();
    }

    public Response<Doctor> getDoctor(String serverId) throws IOException {
        return mService.getDoctor(serverId).execute();
    }

    /**
     * Takes no arguments; the link code comes back in the DoctorLinkCodeResponse delivered to the
     * callback.
     */
    public void getDoctorLinkCode(SimpleRestCallback<DoctorLinkCodeResponse> callback) {
        mService.getDoctorLinkCode().enqueue(callback);
    }

    /**
     * The code is wrapped in a LinkDoctorRequest, and on success the linked Doctor is returned
     * through the callback.
     */
    public void linkDoctor(String code, SimpleRestCallback<Doctor> callback) {
        LinkDoctorRequest linkDoctorRequest = new LinkDoctorRequest(code);
        mService.linkDoctor(new RequestWrapper<>(linkDoctorRequest)).enqueue(callback);
    }

    /**
     * The doctor id is passed as a direct argument rather than in a body, and nothing is parsed
     * from the reply.
     */
    public void unlinkDoctor(String doctorId, SimpleRestCallback<Void> callback) {
        mService.unlinkDoctor(doctorId).enqueue(callback);
    }

    public Response<Reminder[]> getRemindersList(int version) throws IOException {
        return mService.getRemindersList(version).execute();
    }

    /**
     * The reminder supplies both the key, through getServerId(), and the body, which is a
     * CreateReminderRequest built from the whole object.
     */
    public Response<Reminder> updateReminder(Reminder reminder) throws IOException {
        return mService.editReminder(reminder.getServerId(), new RequestWrapper<>(new CreateReminderRequest(reminder))).execute();
    }

    public Response<List<Test>> getTestsList(int version) throws IOException {
        return mService.getTestsList(version).execute();
    }

    public Response<List<TestType>> getTestTypesList(int version) throws IOException {
        return mService.getTestTypesList(version).execute();
    }

    public Response<List<TestValueName>> getTestValueNames(int version) throws IOException {
        return mService.getTestValueNames(version).execute();
    }

    /**
     * createNewTest and updateTest build the same CreateTestRequest; the only difference is that
     * the update also passes test.getServerId() to editTest.
     */
    public Response<Test> createNewTest(Test test) throws IOException {
        CreateTestRequest createTestRequest = new CreateTestRequest(test);
        return mService.createNewTest(new RequestWrapper<>(createTestRequest)).execute();
    }

    public Response<Test> updateTest(Test test) throws IOException {
        CreateTestRequest updateTestRequest = new CreateTestRequest(test);
        return mService.editTest(test.getServerId(), new RequestWrapper<>(updateTestRequest)).execute();
    }

    public Response<Void> deleteTest(String serverId) throws IOException {
        return mService.deleteTest(serverId).execute();
    }

    public Response<List<TestValueNameGroup>> getTestValueNameGroups(int version) throws IOException {
        return mService.getTestValuesGroup(version).execute();
    }

    public Response<List<TestValueNameVariant>> getTestValueNameVariants(int version) throws IOException {
        return mService.getTestValueNameVariants(version).execute();
    }

    /**
     * Returns an Observable of TestNotificationData for the given test id, without subscribing to
     * it.
     */
    public Observable<Response<TestNotificationData>> getTestDataForPush(String testId) {
        return mService.getTestDataForPush(testId);
    }

    public Response<List<DrugName>> getDrugNames(int version) throws IOException {
        return mService.getDrugNames(version).execute();
    }

    public Response<List<Receipt>> getReceipts(int version) throws IOException {
        return mService.getReceipts(version).execute();
    }

    public Response<Void> deleteReceipt(String serverId) throws IOException {
        return mService.deleteReceipt(serverId).execute();
    }

    /**
     * Only the receipt's isNew() flag is sent, not the whole receipt. For example, a receipt whose
     * isNew() returns false sends an UpdateReceiptRequest carrying false, keyed by its server id.
     */
    public Response<Receipt> updateReceipt(Receipt receipt) throws IOException {
        return mService.updateReceipt(receipt.getServerId(), new RequestWrapper<>(new UpdateReceiptRequest(receipt.isNew()))).execute();
    }

    /**
     * The only single-item fetch here that passes both an id and a version to the service.
     */
    public Response<Receipt> readReceipt(String serverId, int version) throws IOException {
        return mService.readReceipt(serverId, version).execute();
    }

    public Observable<Response<ReceiptNotificationData>> getReceiptNotificationData(String receiptId) {
        return mService.getReceiptNotificationData(receiptId);
    }

    public Response<List<PatientDrug>> getPatientDrugsList(int version) throws IOException {
        return mService.getPatientDrugsList(version).execute();
    }

    /**
     * Patient drugs follow the create, delete and update pattern; create and update both build a
     * CreatePatientDrugRequest from the whole drug.
     */
    public Response<PatientDrug> createNewPatientDrug(PatientDrug drug) throws IOException {
        CreatePatientDrugRequest createPatientDrugRequest = new CreatePatientDrugRequest(drug);
        return mService.createNewPatientDrug(new RequestWrapper<>(createPatientDrugRequest)).execute();
    }

    public Response<Void> deletePatientDrug(String serverId) throws IOException {
        return mService.deletePatientDrug(serverId).execute();
    }

    public Response<PatientDrug> updatePatientDrug(PatientDrug drug) throws IOException {
        return mService.updatePatientDrug(drug.getServerId(), new RequestWrapper<>(new CreatePatientDrugRequest(drug))).execute();
    }

    public Response<List<Invitation>> getInvitationsList(int version) throws IOException {
        return mService.getInvitationsList(version).execute();
    }

    /**
     * Invitations use one request class for both create and update; updateInvitation adds the
     * server id as the key.
     */
    public Response<Invitation> createNewInvitation(Invitation invitation) throws IOException {
        CreateInvitationRequest createInvitationRequest = new CreateInvitationRequest(invitation);
        return mService.createNewInvitation(new RequestWrapper<>(createInvitationRequest)).execute();
    }

    public Response<Void> deleteInvitation(String serverId) throws IOException {
        return mService.deleteInvitation(serverId).execute();
    }

    public Response<Invitation> updateInvitation(Invitation invitation) throws IOException {
        return mService.editInvitation(invitation.getServerId(), new RequestWrapper<>(new CreateInvitationRequest(invitation))).execute();
    }

    /**
     * Observable form, as with the other push-data methods, so the caller decides when to
     * subscribe.
     */
    public Observable<Response<InvitationNotificationData>> getInvitationDataForPush(String serverId) {
        return mService.getInvitationDataForPush(serverId);
    }

    public Response<List<Illness>> getIllnessesList(int version) throws IOException {
        return mService.getIllnessesList(version).execute();
    }

    /**
     * Illness create and update share CreateIllnessRequest; delete needs only the server id
     * string.
     */
    public Response<Illness> createNewIllness(Illness illness) throws IOException {
        CreateIllnessRequest createIllnessRequest = new CreateIllnessRequest(illness);
        return mService.createNewIllness(new RequestWrapper<>(createIllnessRequest)).execute();
    }

    public Response<Void> deleteIllness(String serverId) throws IOException {
        return mService.deleteIllness(serverId).execute();
    }

    public Response<Illness> updateIllness(Illness illness) throws IOException {
        return mService.editIllness(illness.getServerId(), new RequestWrapper<>(new CreateIllnessRequest(illness))).execute();
    }

    public Response<List<Allergy>> getAllergiesList(int version) throws IOException {
        return mService.getAllergiesList(version).execute();
    }

    /**
     * The body is a CreateAllergyRequest, the same class updateAllergy uses.
     */
    public Response<Allergy> createNewAllergy(Allergy allergy) throws IOException {
        CreateAllergyRequest updateAllergyRequest = new CreateAllergyRequest(allergy);
        return mService.createNewAllergy(new RequestWrapper<>(updateAllergyRequest)).execute();
    }

    public Response<Void> deleteAllergy(String serverId) throws IOException {
        return mService.deleteAllergy(serverId).execute();
    }

    public Response<Allergy> updateAllergy(Allergy allergy) throws IOException {
        return mService.editAllergy(allergy.getServerId(), new RequestWrapper<>(new CreateAllergyRequest(allergy))).execute();
    }

    public Response<List<CustomMutation>> getCustomMutationsList(int version) throws  IOException {
        return mService.getCustomMutationsList(version).execute();
    }

    /**
     * The custom mutation is converted into a CreateCustomMutationRequest, and the created record
     * comes back in the Response.
     */
    public Response<CustomMutation> createNewCustomMutation(CustomMutation data) throws IOException {
        CreateCustomMutationRequest request = new CreateCustomMutationRequest(data);
        return mService.createNewCustoMutation(new RequestWrapper<>(request)).execute();
    }

    public Response<Void> deleteCustomMutation(String serverId) throws IOException {
        return mService.deleteCustomMutation(serverId).execute();
    }

    public Response<CustomMutation> updateCustomMutation(CustomMutation data) throws IOException {
        CreateCustomMutationRequest request = new CreateCustomMutationRequest(data);
        return mService.editCustomMutation(data.getServerId(), new RequestWrapper<>(request)).execute();
    }

    /**
     * Synchronous send with a CreateReminderLogRequest, whereas addLog and editLog below are
     * asynchronous and use AddEditReminderLogRequest built from ReminderLogCacheData.
     */
    public Response<Void> sendLog(ReminderLog reminderLog) throws IOException {
        CreateReminderLogRequest createReminderLogRequest = new CreateReminderLogRequest(reminderLog);
        return mService.sendLog(new RequestWrapper<>(createReminderLogRequest)).execute();
    }

    public void addLog(ReminderLogCacheData log, SimpleRestCallback<CreateReminderLogResponse> callback) {
        mService.addLog(new RequestWrapper<>(new AddEditReminderLogRequest(log))).enqueue(callback);
    }

    /**
     * The key comes from log.getId(), not a server id, and the same AddEditReminderLogRequest as
     * addLog forms the body.
     */
    public void editLog(ReminderLogCacheData log, SimpleRestCallback<CreateReminderLogResponse> callback) {
        mService.editLog(log.getId(), new RequestWrapper<>(new AddEditReminderLogRequest(log))).enqueue(callback);
    }

    /**
     * Keyed by a numeric long id, matching the id used by editLog rather than the string server
     * ids used elsewhere.
     */
    public void deleteLog(long id, SimpleRestCallback<Void> callback) {
        mService.deleteLog(id).enqueue(callback);
    }

    public Response<List<Measure>> getMeasurementsList(int version) throws IOException {
        return mService.getMeasurementsList(version).execute();
    }

    /**
     * Measure create and update both build a CreateMeasurementRequest from the whole Measure; only
     * the update passes getServerId().
     */
    public Response<Measure> createNewMeasure(Measure measure) throws IOException {
        CreateMeasurementRequest createMeasurementRequest = new CreateMeasurementRequest(measure);
        return mService.createNewMeasurement(new RequestWrapper<>(createMeasurementRequest)).execute();
    }

    public Response<Void> deleteMeasure(String serverId) throws IOException {
        return mService.deleteMeasurement(serverId).execute();
    }

    public Response<Measure> updateMeasure(Measure measure) throws IOException {
        CreateMeasurementRequest updateMeasurementRequest = new CreateMeasurementRequest(measure);
        return mService.editMeasurement(measure.getServerId(), new RequestWrapper<>(updateMeasurementRequest)).execute();
    }

    /**
     * No arguments; the list of problems arrives through the callback.
     */
    public void getInterruptionProblems(SimpleRestCallback<List<InterruptionProblem>> callback) {
        mService.getInterruptionProblems().enqueue(callback);
    }

    /**
     * A non-null language code is lower-cased with the default locale before sending, so "EN" is
     * sent as "en"; null is passed through untouched.
     */
    public void getRegions(String lang, SimpleRestCallback<List<Region>> callback) {
        if (lang != null)
            lang = lang.toLowerCase();
        mService.getRegions(lang).enqueue(callback);
    }

    /**
     * The region string is forwarded as given, without the lower-casing that getRegions applies to
     * its language code.
     */
    public void getCities(String region, SimpleRestCallback<List<City>> callback) {
        mService.getCities(region).enqueue(callback);
    }

    /**
     * The Interruption model itself is wrapped as the body, with no separate request class in
     * between.
     */
    public void sendInterruption(Interruption data, SimpleRestCallback<Void> callback) {
        mService.sendInterruption(new RequestWrapper<>(data)).enqueue(callback);
    }

    public void getDiscriminationProblems(SimpleRestCallback<List<DiscriminationProblem>> callback) {
        mService.getDiscriminationProblems().enqueue(callback);
    }

    /**
     * Like sendInterruption, the model is wrapped directly and only success or failure reaches the
     * callback.
     */
    public void sendDiscrimination(Discrimination data, SimpleRestCallback<Void> callback) {
        mService.sendDiscrimination(new RequestWrapper<>(data)).enqueue(callback);
    }

    /**
     * The doctor id is passed as a separate argument, while the Message is the wrapped body;
     * sendFeedback sends the same Message type with no doctor id.
     */
    public void sendMessage(String doctorId, Message data, SimpleRestCallback<Void> callback) {
        mService.sendMessage(doctorId, new RequestWrapper<>(data)).enqueue(callback);
    }

    public void sendFeedback(Message data, SimpleRestCallback<Void> callback) {
        mService.sendFeedback(new RequestWrapper<>(data)).enqueue(callback);
    }

    public Response<List<HelpItem>> getHelpItems(int version) throws IOException {
        return mService.getHelpItems(version).execute();
    }

    /**
     * Overload of getRegions chosen by an int argument instead of a String. It runs synchronously
     * and returns the help package's Region type, not the interruption Region returned through the
     * callback variant.
     */
    public Response<List<com.peldalia.datalayer.models.help.Region>> getRegions(int version) throws IOException {
        return mService.getRegions(version).execute();
    }

    /**
     * Reminder log caches can be fetched by a string drug id or, below, by an int group id; both
     * forms also forward a version.
     */
    public Response<List<ReminderLogCache>> getReminderLogsCacheByDrug(String drugId, int version) throws IOException {
        return mService.getReminderLogsCacheByDrug(drugId, version).execute();
    }

    public Response<List<ReminderLogCache>> getReminderLogsCacheByGroup(int groupId, int version) throws IOException {
        return mService.getReminderLogsCacheByGroup(groupId, version).execute();
    }

    /**
     * Only the new status is sent, inside a LogStatusUpdateRequest keyed by logID, and the updated
     * ReminderLogCache is returned.
     */
    public Response<ReminderLogCache> editReminderLogStatus(String logID, ReminderLog.Status status) throws IOException {
        return mService.editLogStatus(logID, new RequestWrapper<>(new LogStatusUpdateRequest(status))).execute();
    }
}
