/*
 * Declares the web service calls for AndroidAnnotations, which generates RestClient_. Each method
 * is a GET whose path is appended to ROOT_URL; its {name} placeholders are filled from the
 * parameters, and Simple XML parses the reply.
 */
package at.mirebex.app.webservice;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Get;
import org.androidannotations.annotations.rest.Rest;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;

@Rest(rootUrl = RestConstants.ROOT_URL, converters = { SimpleXmlHttpMessageConverter.class })
@Accept("text/html")
public interface RestClient {

	@Get("/addon/cats.xml")
	CategoryRoot getCategories();

	// Posting a comment is also a GET, and every field travels in the query string.
	@Get("/addon/comment.php?postID={postId}&author={author}&email={email}&content={content}&IP={ip}&agent={agent}&token={token}")
	CommentStatusResponse postComment(int postId, String author, String email, String content, String ip, String agent, String token);

	@Get("/addon/iOS_{id}.xml")
	DealRoot dealsForCategory(int id);

	@Get("/addon/iOS.xml")
	DealRoot allDeals();

	@Get("/addon/iOS.php?suche={term}")
	DealRoot findDeals(String term);
}
