/*
 * Implements Server by hand with a RestTemplate. Each method appends an endpoint path to rootUrl,
 * fills any {placeholders} from a name-keyed map, performs the exchange and returns the decoded
 * Response body. Every method handles failures the same way. A NestedRuntimeException, which
 * includes RestClientException, goes to the RestErrorHandler if one is set, and the method then
 * returns null. Without a handler the exception is rethrown. setRestErrorHandler must therefore be
 * called before any request for callers to get the null-return behaviour.
 */
package com.ralnevo.thmeythmey.server;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class Server_ implements Server {
    /**
     * Must end with "/", because the paths are appended with concat and no separator is added.
     */
    private String rootUrl;
    private RestTemplate restTemplate;
    /**
     * Stays null until setRestErrorHandler is called. While it is null, request failures propagate
     * to the caller.
     */
    private RestErrorHandler restErrorHandler;

    public Server_(Context context) {
        restTemplate = new RestTemplate();
        // A JVM system property can override the base address, and ConstantURL.SERVER is used when
        // it is absent.
        rootUrl = System.getProperty("thmeythmey.server", ConstantURL.SERVER);
        // The default converters are cleared so that only these three are used, in the same order
        // as the @Rest declaration.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // A fresh list replaces any existing interceptors, so HttpInterceptor is the only one
        // applied.
        restTemplate.setInterceptors(new ArrayList());
        restTemplate.getInterceptors().add(new HttpInterceptor());
    }

    public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
        this.restErrorHandler = restErrorHandler;
    }

    /**
     * No URI variables are needed, and the GET is sent with a null request entity, so no body or
     * extra headers go out.
     */
    public Response getBanner() {
        try {
            return (restTemplate.exchange(rootUrl.concat(ConstantURL.URL_GET_BANNER),
                    HttpMethod.GET, null, Response.class)).getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            // The field is read once into a local, so the null check and the call use the same
            // handler even if the setter runs in between.
            RestErrorHandler restErrorHandler = this.restErrorHandler;
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
                // A null return means the request failed and the handler was notified, so callers
                // must check for null.
                return null;
            }

            // Without a handler, the original exception reaches the caller unchanged.
            throw nestedRuntimeException;
        }
    }

    /**
     * Same shape as getBanner, for the visitor-count endpoint.
     */
    public Response countVisitor() {
        try {
            return (restTemplate.exchange(rootUrl.concat(ConstantURL.URL_COUNT_VISITOR),
                    HttpMethod.GET, null, Response.class)).getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            RestErrorHandler restErrorHandler = this.restErrorHandler;
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
                return null;
            }

            throw nestedRuntimeException;
        }
    }


    public Response getHome(String lastUpdatedHome) {
        try {
            // The map key must match the placeholder text exactly. RestTemplate expands and
            // URL-encodes the value, so an input such as "a b" is sent as last_updated_home=a%20b.
            HashMap<String, Object> vars = new HashMap<String, Object>();

            vars.put("last_updated_home", lastUpdatedHome);

            return (restTemplate.exchange(rootUrl.concat(ConstantURL.URL_GET_HOME + "?last_updated_home={last_updated_home}"),
                    HttpMethod.GET, null, Response.class, vars)).getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            RestErrorHandler restErrorHandler = this.restErrorHandler;
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
                return null;
            }

            throw nestedRuntimeException;
        }
    }

    /**
     * Same flow as getHome, with the last_updated_article placeholder.
     */
    public Response getArticle(String lastUpdatedArticle) {
        try {
            HashMap<String, Object> vars = new HashMap<String, Object>();

            vars.put("last_updated_article", lastUpdatedArticle);

            return (restTemplate.exchange(rootUrl.concat(ConstantURL.URL_GET_ARTICLE + "?last_updated_article={last_updated_article}"),
                    HttpMethod.GET, null, Response.class, vars)).getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            RestErrorHandler restErrorHandler = this.restErrorHandler;
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
                return null;
            }

            throw nestedRuntimeException;
        }
    }


    public Response getArticleMore(long lastArticleId, long cateId) {
        try {
            HashMap<String, Object> vars = new HashMap<String, Object>();

            // Values are bound by key, so insertion order does not matter. For example,
            // lastArticleId 120 and cateId 3 give ?last_article_id=120&category_id=3.
            vars.put("category_id", cateId);
            vars.put("last_article_id", lastArticleId);

            return (restTemplate.exchange(rootUrl.concat(ConstantURL.URL_GET_ARTICLE_MORE + "?last_article_id={last_article_id}&category_id={category_id}"),
                    HttpMethod.GET, null, Response.class, vars)).getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            RestErrorHandler restErrorHandler = this.restErrorHandler;
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
                return null;
            }

            throw nestedRuntimeException;
        }
    }

    public Response getArticleById(long id) {
        try {
            HashMap<String, Object> vars = new HashMap<String, Object>();

            // The long is autoboxed and written in decimal form in the query, e.g. id 42 gives
            // ?id=42.
            vars.put("id", id);

            return (restTemplate.exchange(rootUrl.concat(ConstantURL.URL_GET_ARTICLE_BY_ID + "?id={id}"),
                    HttpMethod.GET, null, Response.class, vars)).getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            RestErrorHandler restErrorHandler = this.restErrorHandler;
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
                return null;
            }

            throw nestedRuntimeException;
        }
    }


    public Response registerToken(LinkedMultiValueMap<String, String> queries) {
        // The entity is built before the try block, with empty headers. The form converter then
        // chooses the content type, application/x-www-form-urlencoded when all values are Strings.
        HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<>(queries, new HttpHeaders());
        try {
            return (restTemplate.exchange(rootUrl.concat(ConstantURL.URL_REGISTER_TOKEN),
                    HttpMethod.POST, httpEntity, Response.class)).getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            RestErrorHandler restErrorHandler = this.restErrorHandler;
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
                return null;
            }

            throw nestedRuntimeException;
        }
    }

    /**
     * Identical to registerToken except for the endpoint path.
     */
    public Response unRegisterToken(LinkedMultiValueMap<String, String> queries) {
        HttpEntity<LinkedMultiValueMap<String, String>> httpEntity = new HttpEntity<>(queries, new HttpHeaders());
        try {
            return (restTemplate.exchange(rootUrl.concat(ConstantURL.URL_UN_REGISTER_TOKEN),
                    HttpMethod.POST, httpEntity, Response.class)).getBody();
        } catch (NestedRuntimeException nestedRuntimeException) {
            RestErrorHandler restErrorHandler = this.restErrorHandler;
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(nestedRuntimeException);
                return null;
            }

            throw nestedRuntimeException;
        }
    }
}
