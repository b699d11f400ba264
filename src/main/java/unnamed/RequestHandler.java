package unnamed;

import java.io.IOException;

import javax.annotation.Nullable;

public interface RequestHandler {
  /**
   * A handler that produces no response for any request.
   */
  RequestHandler NO_OP =
      new RequestHandler() {
        @Override
        public Response handle(Request request, RequestContext context) {
          return null;
        }
      };

  /**
   * Handles the given {@link Request}.
   *
   * @return the response, or null
   */
  @Nullable
  Response handle(Request request, RequestContext context) throws IOException;
}
