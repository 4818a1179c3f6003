package ralleren.driver.google;

/**
 * Status values of a geocode response. ReverseGeoCode matches "status" against these names and
 * parses only OK.
 */
public enum Status
{
	OK, // indicates that no errors occurred; the address was successfully parsed and at least one geocode was returned.
	ZERO_RESULTS, // indicates that the geocode was successful but returned no results.
	OVER_QUERY_LIMIT, // indicates that you are over your quota.
	REQUEST_DENIED, // indicates that your request was denied.
	INVALID_REQUEST, // generally indicates that the query (address or latlng) is missing.
	UNKNOWN_ERROR, // indicates that the request could not be processed due to a server error. The request may succeed if you try again.
}
