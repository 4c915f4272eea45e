/*
 * Declares the HTTP endpoints as an annotated interface for the AndroidAnnotations REST plugin,
 * with Server_ as the concrete class in this package. Each GET path keeps {name} placeholders
 * whose values come from the @Path parameter of the same name. The two POST methods send a
 * multi-value map as the request body. All requests pass through HttpInterceptor, and responses
 * are converted into Response. Extending RestClientErrorHandling adds setRestErrorHandler, which
 * decides whether failures are thrown or handed to a handler.
 */
package com.ralnevo.thmeythmey.server;

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;

/**
 * The converter order matters. RestTemplate uses the first converter that can handle a type, so
 * the form converter claims map bodies and Gson claims Response before the String converter is
 * tried.
 */
@Rest(converters = {FormHttpMessageConverter.class, GsonHttpMessageConverter.class, StringHttpMessageConverter.class},
        interceptors = {HttpInterceptor.class},
        rootUrl = ConstantURL.SERVER)
public interface Server extends RestClientErrorHandling {

    // Placeholders are matched by name, not by position, so the order of the parameters does not
    // have to follow the order in the query string.
    @Get(ConstantURL.URL_GET_ARTICLE_MORE + "?last_article_id={last_article_id}&category_id={category_id}")
    Response getArticleMore(@Path long last_article_id, @Path long category_id);

    @Get(ConstantURL.URL_GET_ARTICLE_BY_ID + "?id={id}")
    Response getArticleById(@Path long id);

    @Get(ConstantURL.URL_GET_ARTICLE + "?last_updated_article={last_updated_article}")
    Response getArticle(@Path String last_updated_article);

    @Get(ConstantURL.URL_GET_HOME + "?last_updated_home={last_updated_home}")
    Response getHome(@Path String last_updated_home);

    @Get(ConstantURL.URL_GET_BANNER)
    Response getBanner();

    // The map keys become form field names in the request body.
    @Post(ConstantURL.URL_REGISTER_TOKEN)
    Response registerToken(@Body LinkedMultiValueMap<String, String> queries);

    @Post(ConstantURL.URL_UN_REGISTER_TOKEN)
    Response unRegisterToken(@Body LinkedMultiValueMap<String, String> queries);

    @Get(ConstantURL.URL_COUNT_VISITOR)
    Response countVisitor();
}
