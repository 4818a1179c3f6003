// Stand-in for the SDK's own EnsureThumborRequestTransformer, which lives in the relocated
// picasso-pollexor package and is not in the tree: written from its one construction,
// new EnsureThumborRequestTransformer(new PollexorRequestTransformer(thumbor), thumbor).
package shadow.com.squareup.picasso.pollexor;

import shadow.com.squareup.picasso.Picasso;
import shadow.com.squareup.picasso.Request;
import shadow.com.squareup.pollexor.Thumbor;

/**
 * Sends every request for a web image through Thumbor: one already on the Thumbor host is left
 * as it is, any other goes to the delegate.
 */
public class EnsureThumborRequestTransformer implements Picasso.RequestTransformer {
  private final Picasso.RequestTransformer delegate;
  private final Thumbor thumbor;

  public EnsureThumborRequestTransformer(Picasso.RequestTransformer delegate, Thumbor thumbor) {
    this.delegate = delegate;
    this.thumbor = thumbor;
  }

  @Override public Request transformRequest(Request request) {
    if (request.uri != null && request.uri.toString().startsWith(thumbor.getHost())) {
      return request;
    }
    return delegate.transformRequest(request);
  }
}
