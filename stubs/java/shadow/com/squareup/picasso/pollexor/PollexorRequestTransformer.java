// Stand-in for picasso-pollexor's PollexorRequestTransformer (relocated into shadow.*), which no
// registry serves here: written from the tree's one call, new PollexorRequestTransformer(thumbor).
package shadow.com.squareup.picasso.pollexor;

import android.net.Uri;

import shadow.com.squareup.picasso.Picasso;
import shadow.com.squareup.picasso.Request;
import shadow.com.squareup.pollexor.Thumbor;
import shadow.com.squareup.pollexor.ThumborUrlBuilder;

/** Rewrites a sized request for a web image into a Thumbor URL that resizes it on the server. */
public class PollexorRequestTransformer implements Picasso.RequestTransformer {
  private final Thumbor thumbor;

  public PollexorRequestTransformer(Thumbor thumbor) {
    this.thumbor = thumbor;
  }

  @Override public Request transformRequest(Request request) {
    if (request.uri == null || !request.hasSize()) return request;
    String scheme = request.uri.getScheme();
    if (!"http".equals(scheme) && !"https".equals(scheme)) return request;
    ThumborUrlBuilder url = thumbor.buildImage(request.uri.toString())
        .resize(request.targetWidth, request.targetHeight);
    return request.buildUpon().setUri(Uri.parse(url.toUrl())).build();
  }
}
