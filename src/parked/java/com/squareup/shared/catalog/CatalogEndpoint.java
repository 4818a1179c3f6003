package com.squareup.shared.catalog;

import com.google.j2objc.annotations.ObjectiveCName;
import com.squareup.api.rpc.Request;
import com.squareup.api.rpc.RequestBatch;
import com.squareup.api.sync.ApiVersion;
import com.squareup.api.sync.CatalogFeature;
import com.squareup.api.sync.CreateSessionRequest;
import com.squareup.api.sync.GetRequest;
import com.squareup.api.sync.ObjectWrapper;
import com.squareup.api.sync.PutRequest;
import com.squareup.api.sync.RequestScope;
import com.squareup.api.sync.WritableSessionState;
import com.squareup.shared.catalog.sync.SyncResult;
import com.squareup.shared.catalog.utils.ObjectUtils;
import com.squareup.shared.catalog.utils.PreconditionUtils;

import java.io.InputStream;
import java.util.List;

/**
 * Builds sync service requests on behalf of a user and executes request batches.
 */
@ObjectiveCName("CTGCatalogEndpoint")
public abstract class CatalogEndpoint {

  /**
   * Service and method names sent in every request; they have to match the names the sync service
   * expects.
   */
  private static final String SYNC_SERVICE = "SyncService";
  private static final String SYNC_METHOD_GET = "Get";
  private static final String SYNC_METHOD_PUT = "Put";
  private static final String SYNC_METHOD_CREATE_SESSION = "CreateSession";

  private static final ApiVersion API_VERSION = ApiVersion.VERSION_1;
  /**
   * Carries no fields, so one instance is shared by every create-session request.
   */
  private static final CreateSessionRequest EMPTY_CREATE_SESSION_REQUEST = new CreateSessionRequest.Builder().build();

  /**
   * Name of endpoint (used in toString and in the database path)
   */
  private final String name;

  /**
   * Scope shared by all requests on behalf of the given user.
   */
  private final RequestScope userRequestScope;
  private final boolean canUpdateItems;

  /**
   * Constructor.
   * @param name the name of the endpoint
   * @param supportedFeatures List of client supported features
   * @param userToken the user's token
   * @param canUpdateItems whether or not the employee has permission to update items
   */
  @ObjectiveCName("initWithName:supportedFeatures:userToken:canUpdateItems:")
  protected CatalogEndpoint(String name, List<CatalogFeature> supportedFeatures, String userToken, boolean canUpdateItems) {
    this.name = name;
    // Built once and shared by every request from this endpoint; the token is checked with
    // nonBlank before it goes in.
    this.userRequestScope = new RequestScope.Builder()
            .supported_features(supportedFeatures)
            .user_token(PreconditionUtils.nonBlank(userToken, "userToken"))
            .build();
    this.canUpdateItems = canUpdateItems;
  }

  /**
   * Get unique identifier for database.
   */
  public String getDatabasePath() {
    // Token "abc" with name "catalog" gives "abc/catalog", so each user and endpoint name gets its
    // own database.
    return userRequestScope.user_token + "/" + name;
  }

  /**
   * Get the supported features for this client.
   * @return List of supported features.
   */
  public List<CatalogFeature> getSupportedFeatures() {
    return userRequestScope.supported_features;
  }

  /**
   * Whether or not the employee has permission to update items.
   * @return boolean
   */
  public boolean canUpdateItems() {
    return this.canUpdateItems;
  }
  /**
   * Creates a create session request for this endpoint.
   */
  public Request createCreateSessionRequest(long id) {
    return new Request.Builder()
            .id(id)
            .create_session_request(EMPTY_CREATE_SESSION_REQUEST)
            .service_name(SYNC_SERVICE)
            .method_name(SYNC_METHOD_CREATE_SESSION)
            .scope(userRequestScope)
            .api_version(API_VERSION)
            .build();
  }

  /**
   * Creates a sync request for the given get request.
   */
  public Request createGetRequest(long id, GetRequest getRequest) {
    return new Request.Builder()
            .id(id)
            .service_name(SYNC_SERVICE)
            .method_name(SYNC_METHOD_GET)
            .get_request(getRequest)
            .api_version(API_VERSION)
            .scope(userRequestScope)
            .build();
  }

  /**
   * Creates a put request for the given wrappers.
   */
  public Request createPutRequest(
          List<ObjectWrapper> wrappers, WritableSessionState writableSessionState) {
    PutRequest putRequest = new PutRequest.Builder()
            .objects(wrappers)
            .build();
    // Unlike the create-session and get requests, the put request is built without an id and
    // carries the writable session state.
    return new Request.Builder()
            .service_name(SYNC_SERVICE)
            .method_name(SYNC_METHOD_PUT)
            .put_request(putRequest)
            .api_version(API_VERSION)
            .scope(userRequestScope)
            .writable_session_state(writableSessionState)
            .build();
  }

  /**
   * Execute the given request batch, and return the response stream.
   */
  public abstract SyncResult<InputStream> executeRequest(RequestBatch batch);


  /**
   * Only the user token and the update permission count here. Two endpoints with different names,
   * and so different database paths, still compare equal.
   */
  @Override public boolean equals(Object o) {
    if (!(o instanceof CatalogEndpoint)) {
      return false;
    }
    CatalogEndpoint other = (CatalogEndpoint) o;
    return ObjectUtils.equal(userRequestScope.user_token,
                             other.userRequestScope.user_token)
            && ObjectUtils.equal(canUpdateItems, other.canUpdateItems);
  }

  @Override public int hashCode() {
    // Uses the same two fields as equals so that equal endpoints hash alike.
    return ObjectUtils.hashCode(userRequestScope.user_token, canUpdateItems);
  }

  @Override public String toString() {
    return "(" + name + " for " + userRequestScope.user_token + ")";
  }
}
