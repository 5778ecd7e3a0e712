/*
 * Drives a paged list of one company's comments and the user's add, delete, like and dislike
 * actions on them. CommentsDataSource loads each page from CompanyService, using the number of
 * comments already held as the offset, and records from each response whether the user may still
 * comment. Adding and deleting share one guard: neither starts while either request's Subscription
 * is still subscribed. Like and dislike requests are tracked per list position in mCommentsEnabled
 * and collected in mCommentSub so detachDecorator can cancel them. On success each subscriber
 * edits the loaded page, pushes the list to the decorator and reports the result.
 */
package com.britetro.visual.objects.pager.company;

import android.support.v4.util.Pair;
import android.util.SparseArray;

import com.britetro.app.BritetroApplication;
import com.britetro.company.Comment;
import com.britetro.company.CompanyService;
import com.britetro.simpleobject.Company;
import com.britetro.utility.classes.PageObject;
import com.britetro.visual.objects.pager.PagerPresenter;
import com.britetro.visual.objects.pager.PagerSource;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/** Presenter for {@link CompanyFeedbackPagerDecorator} */

public class CompanyFeedbackPagerPresenter extends PagerPresenter<Comment, CompanyFeedbackPagerDecorator> {
    private long mCompanyId;
    /**
     * Maps a list position to the id of the comment whose like or dislike request is running
     * there. The entry is removed when that request succeeds or fails. The map is created lazily
     * by ensureEnabledArray.
     */
    private SparseArray<Long> mCommentsEnabled;

    /**
     * Starts true, then is overwritten on every page load from the service's flag. It is set false
     * after a successful add and true after a successful delete.
     */
    private boolean mIsUserCanComment = true;

    private Subscription mNewCommentSub;
    private Subscription mDeleteCommentSub;
    private CompositeSubscription mCommentSub;

    public CompanyFeedbackPagerPresenter(long companyId) {
        super(new CommentsDataSource(companyId));
        // Set right after super, because the data source cannot be given `this` inside the super
        // call. The back-reference must be in place before any page loads, since the data source's
        // map step writes mIsUserCanComment.
        getDataSource().presenter(this);
        mCompanyId = companyId;
        mCommentSub = new CompositeSubscription();
    }

    @Override
    public void detachDecorator() {
        // Cancels pending like and dislike requests. A fresh CompositeSubscription takes later
        // ones, since anything added to an unsubscribed one is unsubscribed at once.
        mCommentSub.unsubscribe();
        mCommentSub = new CompositeSubscription();
        if (mCommentsEnabled != null) {
            mCommentsEnabled.clear();
        }
        super.detachDecorator();
    }

    /**
     * Silently ignored while an add or delete is still running. A finished request's Subscription
     * is unsubscribed, which releases the guard.
     */
    public void deleteComment(Comment comment) {
        if (!isAddInProgress() && !isDeleteInProgress()) {
            mDeleteCommentSub = getCompanyService().deleteComment(mCompanyId, comment.getId()).
                    subscribe(new DeleteCommentSubscriber(comment));
        }
    }

    public void addNewComment(String comment, int rate) {
        if (!isAddInProgress() && !isDeleteInProgress()) {
            mNewCommentSub = getCompanyService().addNewComment(mCompanyId, comment, rate).
                    subscribe(new NewCommentSubscriber());
        }
    }

    /**
     * True only when the entry at position holds this comment's id. The 0 default stands for no
     * entry, so a comment with id 0 never counts as busy. Example: with entry {3 -> 42}, position
     * 3 with comment 42 gives true, but position 3 with comment 7 gives false.
     */
    public boolean isCommentInProgress(int position, Comment comment) {
        // Like and dislike call this before subscribing, so the map already exists when
        // MarkSubscriber.onStart writes to it.
        ensureEnabledArray();
        long commentId = comment.getId();
        long disabledCommentId = mCommentsEnabled.get(position, 0l);
        return disabledCommentId == commentId && disabledCommentId != 0;
    }

    public boolean isUserCanComment() {
        return mIsUserCanComment;
    }

    public void likeComment(int position, Comment comment) {
        if (!isCommentInProgress(position, comment)) {
            Observable<Comment> likeObs = getCompanyService().likeComment(mCompanyId, comment.getId());
            // Added to mCommentSub so that detachDecorator can cancel it. A second tap on the same
            // position and comment is ignored until this request ends.
            mCommentSub.add(likeObs.subscribe(new MarkSubscriber(position, comment)));
        }
    }

    public void dislikeComment(int position, Comment comment) {
        if (!isCommentInProgress(position, comment)) {
            Observable<Comment> dislikeObs = getCompanyService().dislikeComment(mCompanyId, comment.getId());
            mCommentSub.add(dislikeObs.subscribe(new MarkSubscriber(position, comment)));
        }
    }

    @Override
    public Observable<PageObject<Comment>> getPageObjectObservable(int page, int pageSize) {
        // The data source ignores page and takes its offset from the comments already held. Local
        // adds and deletes therefore shift the next request. Example: with 20 loaded plus one
        // added, the next request starts at 21.
        getDataSource().setOffset(getLoadedObjectsCount());
        return super.getPageObjectObservable(page, pageSize);
    }

    public boolean isEditCommentInProgress() {
        return isAddInProgress() || isDeleteInProgress();
    }

    private boolean isAddInProgress() {
        return mNewCommentSub != null && !mNewCommentSub.isUnsubscribed();
    }

    private boolean isDeleteInProgress() {
        return mDeleteCommentSub != null && !mDeleteCommentSub.isUnsubscribed();
    }

    private void ensureEnabledArray() {
        if (mCommentsEnabled == null) {
            mCommentsEnabled = new SparseArray<Long>();
        }
    }

    @Override
    protected CommentsDataSource getDataSource() {
        return (CommentsDataSource) super.getDataSource();
    }

    private CompanyService getCompanyService() {
        return BritetroApplication.getInstance().getAppComponent().companyService();
    }

    /** Class for  company comments loading */

    private static class CommentsDataSource implements PagerSource<Comment> {
        private long mCompanyId;
        /**
         * Passed straight to getCompanyComments. The page and query arguments of
         * getPageObjectObservable are not used.
         */
        private int mOffset;
        CompanyFeedbackPagerPresenter mPresenter;

        CommentsDataSource(long companyId) {
            mCompanyId = companyId;
        }

        CommentsDataSource setOffset(int offset) {
            mOffset = offset;
            return this;
        }

        private CommentsDataSource presenter(CompanyFeedbackPagerPresenter presenter) {
            mPresenter = presenter;
            return this;
        }

        @Override
        public Observable<PageObject<Comment>> getPageObjectObservable(int page, int pageSize, String query) {

            return BritetroApplication.getInstance().getAppComponent().companyService()
                    .getCompanyComments(mCompanyId, mOffset, pageSize)
                    .map(new Func1<Pair<Boolean,PageObject<Comment>>, PageObject<Comment>>() {
                        @Override
                        public PageObject<Comment> call(Pair<Boolean, PageObject<Comment>> pair) {
                            // A true first value means the user may not comment. This runs for
                            // every page emitted, so the latest load decides the flag.
                            mPresenter.mIsUserCanComment = !pair.first;
                            return pair.second;
                        }
                    });
        }
    }

    /** Subscriber for delete comment request */

    private class DeleteCommentSubscriber extends Subscriber<Pair<Company, Comment>> {
        Comment mComment;

        DeleteCommentSubscriber(Comment comment) {
            mComment = comment;
        }

        @Override
        public void onStart() {
            super.onStart();
            getDecorator().showDeleteCommentProgress();
        }

        @Override
        public void onCompleted() { }

        @Override
        public void onError(Throwable e) {
            getDecorator().showDeleteCommentError(e.getLocalizedMessage());
        }

        @Override
        public void onNext(Pair<Company, Comment> result) {
            mIsUserCanComment = true;
            // removeObject returns the index the comment had, which the decorator receives
            // together with the comment.
            int posRemovedFrom = removeObject(mComment);
            getDecorator().setObjects(getPageObject().getObjects());
            getDecorator().showDeleteCommentSuccess(posRemovedFrom, mComment);
            getDecorator().updateCompany(result.first);
        }
    }

    /** Subscriber for new comment request */

    private class NewCommentSubscriber extends Subscriber<Pair<Company, Comment>> {
        @Override
        public void onStart() {
            super.onStart();
            getDecorator().showAddCommentProgress();
        }

        @Override
        public void onCompleted() { }

        @Override
        public void onError(Throwable e) {
            getDecorator().showAddCommentError(e.getLocalizedMessage());
        }

        @Override
        public void onNext(Pair<Company, Comment> comment) {
            // Once the user has posted, commenting is blocked until a delete or a page load says
            // otherwise. Success is reported at position 0.
            mIsUserCanComment = false;
            appendObject(comment.second);
            getDecorator().setObjects(getPageObject().getObjects());
            getDecorator().showAddCommentSuccess(0, comment.second);
            getDecorator().updateCompany(comment.first);
        }
    }

    /** Subscriber for comment mark (like, dislike) request */

    private class MarkSubscriber extends Subscriber<Comment> {
        private Comment mComment;
        private int mPosition;

        public MarkSubscriber(int position, Comment comment) {
            mComment = comment;
            mPosition = position;

        }

        @Override
        public void onStart() {
            super.onStart();
            // onStart runs on subscribe, before any result arrives, so isCommentInProgress treats
            // the position as busy at once.
            mCommentsEnabled.put(mPosition, mComment.getId());
            getDecorator().showCommentMarkProgress(mPosition, mComment);
        }

        @Override
        public void onCompleted() {
            getDecorator().showCommentMarkSuccess(mPosition, mComment);
        }

        @Override
        public void onError(Throwable e) {
            // Clearing the entry lets the user try the same comment again.
            mCommentsEnabled.remove(mPosition);
            getDecorator().showCommentMarkError(mPosition, mComment, e.getLocalizedMessage());
        }

        @Override
        public void onNext(Comment comment) {
            List<Comment> comments = getPageObject().getObjects();
            // indexOf matches through Comment.equals. If no element matches, the list is left as
            // it was, but the busy mark is still cleared.
            int pos = comments.indexOf(comment);
            if (pos >= 0) {
                comments.set(pos, comment);
            }

            mCommentsEnabled.remove(mPosition);
            getDecorator().setObjects(comments);
            getDecorator().showCommentMarkSuccess(mPosition, comment);
        }
    }
}
