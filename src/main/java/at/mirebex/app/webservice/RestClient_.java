/*
 * Implements each RestClient call with one Spring RestTemplate. Each method sends a GET with an
 * Accept header of text/html, expands its path template after the root URL and returns the
 * response body converted from XML by the Simple XML converter. The root URL and the template are
 * set up once per instance in an initializer.
 */
package at.mirebex.app.webservice;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.xml.SimpleXmlHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class RestClient_
    implements RestClient
{

    private String rootUrl;
    /**
     * Shared by every call on this instance.
     */
    private RestTemplate restTemplate;

    {
        // Paths are appended with concat and begin with "/", so the root must not end with "/".
        // The system property mirebex.rootUrl points the app at another server.
        rootUrl = System.getProperty("mirebex.rootUrl", RestConstants.ROOT_URL);
        restTemplate = new RestTemplate();
        // The XML converter is added after the template's default converters, which are tried
        // first.
        restTemplate.getMessageConverters().add(new SimpleXmlHttpMessageConverter());
    }

    /**
     * The context argument is not stored or used.
     */
    public RestClient_(Context context) {
    }

    @Override
    public CategoryRoot getCategories() {
        HttpHeaders httpHeaders = new HttpHeaders();
        // Asks for text/html to match the @Accept declared on the interface.
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        ResponseEntity<CategoryRoot> responseEntity = restTemplate.exchange(rootUrl.concat("/addon/cats.xml"), HttpMethod.GET, requestEntity, CategoryRoot.class);
        // The body is null when the reply has no content.
        return responseEntity.getBody();
    }

    @Override
    public CommentStatusResponse postComment(int postId, String author, String email, String content, String ip, String agent, String token) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        // Keys must match the placeholder names in the template, because variables are matched by
        // name, not by order.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("agent", agent);
        urlVariables.put("author", author);
        urlVariables.put("ip", ip);
        urlVariables.put("postId", postId);
        urlVariables.put("email", email);
        urlVariables.put("content", content);
        urlVariables.put("token", token);
        // RestTemplate expands and percent-encodes each value, so a content of "nice deal" is sent
        // as nice%20deal.
        ResponseEntity<CommentStatusResponse> responseEntity = restTemplate.exchange(rootUrl.concat("/addon/comment.php?postID={postId}&author={author}&email={email}&content={content}&IP={ip}&agent={agent}&token={token}"), HttpMethod.GET, requestEntity, CommentStatusResponse.class, urlVariables);
        return responseEntity.getBody();
    }

    @Override
    public DealRoot dealsForCategory(int id) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("id", id);
        // For id 5 the request goes to rootUrl + "/addon/iOS_5.xml".
        ResponseEntity<DealRoot> responseEntity = restTemplate.exchange(rootUrl.concat("/addon/iOS_{id}.xml"), HttpMethod.GET, requestEntity, DealRoot.class, urlVariables);
        return responseEntity.getBody();
    }

    @Override
    public DealRoot allDeals() {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        ResponseEntity<DealRoot> responseEntity = restTemplate.exchange(rootUrl.concat("/addon/iOS.xml"), HttpMethod.GET, requestEntity, DealRoot.class);
        return responseEntity.getBody();
    }

    @Override
    public DealRoot findDeals(String term) {
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setAccept(Collections.singletonList(MediaType.parseMediaType("text/html")));
        HttpEntity<Object> requestEntity = new HttpEntity<Object>(httpHeaders);
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        // DealLoader calls this only with a non-empty term; the term is sent percent-encoded, so
        // "ski trip" becomes suche=ski%20trip.
        urlVariables.put("term", term);
        ResponseEntity<DealRoot> responseEntity = restTemplate.exchange(rootUrl.concat("/addon/iOS.php?suche={term}"), HttpMethod.GET, requestEntity, DealRoot.class, urlVariables);
        return responseEntity.getBody();
    }

}
