package com.britetro.visual.objects.pager.company;

import com.britetro.company.Comment;
import com.britetro.simpleobject.Company;
import com.britetro.visual.objects.pager.PagerDecorator;

/**
 * View contract for a company's comment list. Positions are adapter positions of the affected
 * comment. The delete callback may pass a negative position, which the view treats as nothing to
 * remove.
 */
public interface CompanyFeedbackPagerDecorator extends PagerDecorator<Comment> {

    /**
     * Shows progress when user make delete comment request.
     */
    void showDeleteCommentProgress();

    /**
     * Shows error if comment deletion failed.
     */
    void showDeleteCommentError(String errorMessage);

    /**
     * Shows success if my comment has been deleted.
     */
    void showDeleteCommentSuccess(int position, Comment comment);

    /**
     * Shows progress when user make add new comment request.
     */
    void showAddCommentProgress();

    /**
     * Shows error if adding the comment failed.
     */
    void showAddCommentError(String errorMessage);

    /**
     * Shows success if my comment has been added.
     */
    void showAddCommentSuccess(int position, Comment comment);

    /**
     * Shows progress when user mark comment as like or dislike.
     */
    void showCommentMarkProgress(int position, Comment comment);

    /**
     * Shows error if marking the comment failed.
     */
    void showCommentMarkError(int position, Comment comment, String errorMessage);

    /**
     * Shows success if comment has been marked.
     */
    void showCommentMarkSuccess(int position, Comment comment);

    /**
     * Updates company object.
     */
    void updateCompany(Company company);
}
