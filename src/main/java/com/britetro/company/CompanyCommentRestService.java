/*
 * Declares the package-private Retrofit endpoints for comments on a company. Reading a page of
 * comments uses the public path, while adding, deleting, liking, disliking and fetching the user's
 * activity go through the user path. The five user constants hold the same prefix, so all those
 * requests share user/companies/{companyId}/comments. Adding and deleting return the company
 * paired with the comment, while like and dislike return only the comment.
 */
package com.britetro.company;

import android.support.v4.util.Pair;

import com.britetro.simpleobject.Company;
import com.britetro.utility.classes.PageObject;

import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

interface CompanyCommentRestService {

    String URL_COMPANY_COMMENTS = "public/companies/";
    String URL_COMPANY_COMMENTS_USER_ACTIVITY = "user/companies/";
    String URL_COMPANY_COMMENT_ADD = "user/companies/";
    String URL_COMPANY_COMMENT_DELETE = "user/companies/";
    String URL_COMPANY_COMMENT_LIKE = "user/companies/";
    String URL_COMPANY_COMMENT_DISLIKE = "user/companies/";

    /**
     * Paging is by offset rather than page number, and both sort field and sort direction are sent
     * as integer ids in the query string.
     */
    @GET(URL_COMPANY_COMMENTS + "{companyId}/comments")
    Observable<PageObject<Comment>> getCompanyComments(@Path("companyId") long companyId,
                                                       @Query("offset") int offset,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("sortField") int sortFieldId,
                                                       @Query("sortDirection") int sortDirectionId);

    /**
     * With form encoding the model string is sent in the request body as the form field named
     * model; Retrofit requires at least one Field parameter on such a method.
     */
    @POST(URL_COMPANY_COMMENT_ADD + "{companyId}/comments")
    @FormUrlEncoded
    Observable<Pair<Company,Comment>> addComment(@Path("companyId") long companyId, @Field("model") String model);

    /**
     * The response is read as a map keyed by comment id, with the model string sent as a query
     * parameter.
     */
    @GET(URL_COMPANY_COMMENTS_USER_ACTIVITY + "{companyId}/comments/userActivity")
    Observable<Map<Long, Comment.UserActivity>> getCompanyCommentsUserActivity(@Path("companyId") long companyId,
                                                                               @Query("model") String model);

    /**
     * Both the company id and the comment id are placed in the path; the request has no body.
     */
    @DELETE(URL_COMPANY_COMMENT_DELETE + "{companyId}/comments/{commentId}")
    Observable<Pair<Company, Comment>> deleteComment(@Path("companyId") long companyId, @Path("commentId") long commentId);

    /**
     * Like and dislike differ only in the last path segment.
     */
    @POST(URL_COMPANY_COMMENT_LIKE + "{companyId}/comments/{commentId}/like")
    Observable<Comment> likeComment(@Path("companyId") long companyId, @Path("commentId") long commentId);

    @POST(URL_COMPANY_COMMENT_DISLIKE + "{companyId}/comments/{commentId}/dislike")
    Observable<Comment> dislikeComment(@Path("companyId") long companyId, @Path("commentId") long commentId);
}
