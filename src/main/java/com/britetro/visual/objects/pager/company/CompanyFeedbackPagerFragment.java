/*
 * Shows a company's comments in a paged list with a top button for adding a comment, like and
 * dislike buttons on each row, and a delete button on the logged-in user's own comments. User
 * actions go to the presenter, which reports back through the decorator methods here; these toggle
 * the progress bar, show snackbars on error and notify the adapter about inserted, removed or
 * changed rows. The company id arrives through the fragment arguments and is read in
 * initArguments, then passed to the presenter. Updated company data and the total comment count
 * are forwarded to the parent fragment when it implements CompanyFeedbackParent.
 */
package com.britetro.visual.objects.pager.company;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.britetro.R;
import com.britetro.app.BritetroApplication;
import com.britetro.company.Comment;
import com.britetro.simpleobject.Company;
import com.britetro.simpleobject.User;
import com.britetro.utility.TextFormatterUtility;
import com.britetro.utility.VisualUtility;
import com.britetro.utility.widget.StateLayout;
import com.britetro.visual.objects.pager.PagerFragment;
import com.britetro.visual.widgets.CollapsibleTextView;
import com.squareup.picasso.Picasso;

/**
 * Fragment which shows interface with user company comments.
 */

public class CompanyFeedbackPagerFragment extends PagerFragment<Comment, CompanyFeedbackPagerDecorator,
        CompanyFeedbackPagerPresenter> implements CompanyFeedbackPagerDecorator, NewCommentDialog.Listener {

    /**
     * Argument key for the company id written by createInstance and read in initArguments.
     */
    private static final String sKeyCompanyId = "key_company_id";
    private static final String sTagNewCommentDialog = "new_comment_dialog_tag";

    private long mCompanyId;
    /**
     * Id of the logged-in user, compared with each comment author's id to decide whether the
     * delete button is shown.
     */
    private long mLoggedUserId;
    private Button mBNewComment;
    /**
     * Reads the comment and position tags set in bindObjectViewHolder; the item tag is null
     * whenever liking is not allowed, and the null check then makes the click do nothing.
     */
    private final View.OnClickListener mOnLikeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Comment comment = (Comment) v.getTag(R.id.key_item);
            if (comment != null) {
                getPresenter().likeComment((Integer) v.getTag(R.id.key_position), comment);
            }
        }
    };
    /**
     * Same pattern as the like listener; the item tag is non-null only when the comment is
     * currently liked and not in progress.
     */
    private final View.OnClickListener mOnDislikeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Comment comment = (Comment) v.getTag(R.id.key_item);
            if (comment != null) {
                getPresenter().dislikeComment((Integer) v.getTag(R.id.key_position), comment);
            }
        }
    };
    /**
     * Opens the new-comment dialog as a child fragment; its result comes back through
     * onCommentDone.
     */
    private final View.OnClickListener mAddCommentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewCommentDialog.newInstance().show(getChildFragmentManager(), sTagNewCommentDialog);
        }
    };

    /**
     * The plain tag holds the comment only on the logged-in user's own rows. The dialog cannot be
     * cancelled, so the user must press a button; the positive button only closes it, while the
     * negative button confirms deletion and calls the presenter.
     */
    private final View.OnClickListener mRemoveCommentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Comment comment = (Comment) v.getTag();


            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.company_feedback_delete_comment_title).setCancelable(false)
                    .setPositiveButton(R.string.cancel, null)
                    .setNegativeButton(R.string.company_feedback_delete_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getPresenter().deleteComment(comment);
                        }
                    });
            builder.create().show();
        }
    };

    /**
     * Stores the id in the arguments bundle, which Android restores when the fragment is
     * recreated.
     */
    public static CompanyFeedbackPagerFragment createInstance(long companyId) {
        CompanyFeedbackPagerFragment fragment = new CompanyFeedbackPagerFragment();
        Bundle args = new Bundle();
        args.putLong(sKeyCompanyId, companyId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a logged-in user when the fragment is created; the id is read once and reused
        // for every row.
        mLoggedUserId = BritetroApplication.getInstance().authComponent().service().getLoggedInUser().getId();
    }

    @Override
    protected View initView(View rootView) {
        // The base view is built first, because addNewCommentButton looks up its placeholder and
        // content views.
        rootView = super.initView(rootView);
        addNewCommentButton(rootView);
        ViewCompat.setFitsSystemWindows(rootView, false);
        int backgroundColor = Color.WHITE;
        rootView.setBackgroundColor(backgroundColor);

        return rootView;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mCompanyId keeps its default value of 0.
            mCompanyId = getArguments().getLong(sKeyCompanyId);
        }
    }

    @Override
    public ObjectAdapter createListAdapter() {
        return new CommentsAdapter();
    }

    @Override
    public CompanyFeedbackPagerPresenter createPresenter() {
        // Reads mCompanyId, so initArguments must have run before the presenter is created.
        return new CompanyFeedbackPagerPresenter(mCompanyId);
    }

    @Override
    protected void configureProgressLayout(StateLayout progressLayout) {
        progressLayout.setLoadingText(getString(R.string.company_feedback_progress_text));
    }

    /**
     * The comment button stays hidden until the first successful load. After that it is shown, its
     * state follows the presenter, and the total count is reported to the parent.
     */
    @Override
    protected void showSuccessEndLoading() {
        super.showSuccessEndLoading();

        mBNewComment.setVisibility(View.VISIBLE);
        updateCommentButton();
        updateCompanyCommentsCount(getPresenter().getPageObject().getTotalCount());
    }

    @Override
    public void onShowPlaceholder(View objectPlaceholder) {
        ((TextView) objectPlaceholder.findViewById(R.id.tvBritetroPlaceholderTextId)).setText(R.string.company_feedback_placeholder_text);
    }

    @Override
    public void onCommentDone(String commentText, int rating) {
        getPresenter().addNewComment(commentText, rating);
    }

    @Override
    public void showDeleteCommentProgress() {
        getProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void showDeleteCommentError(String errorMessage) {
        getProgressBar().setVisibility(View.INVISIBLE);
        VisualUtility.snackbarWithDismissOnClick(getRootView(), errorMessage).show();
    }

    /**
     * A negative position skips the row removal notice, while the placeholder and button state are
     * still refreshed.
     */
    @Override
    public void showDeleteCommentSuccess(int pos, Comment comment) {
        updatePlaceholder();
        updateCommentButton();

        getProgressBar().setVisibility(View.INVISIBLE);
        if (pos >= 0) {
            getAdapter().notifyItemRemoved(pos);
        }
    }

    @Override
    public void showAddCommentProgress() {
        getProgressBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddCommentError(String errorMessage) {
        getProgressBar().setVisibility(View.INVISIBLE);
        VisualUtility.snackbarWithDismissOnClick(getRootView(), errorMessage).show();
    }

    @Override
    public void showAddCommentSuccess(int pos, Comment comment) {
        updatePlaceholder();
        updateCommentButton();

        getProgressBar().setVisibility(View.INVISIBLE);
        // Unlike deletion, the insert notice is sent for whatever position the presenter supplies.
        getAdapter().notifyItemInserted(pos);
    }

    /**
     * Rebinding the row is enough for all three mark states, because bindObjectViewHolder reads
     * the in-progress state and the liked flag from the presenter and the item.
     */
    @Override
    public void showCommentMarkProgress(int pos, Comment comment) {
        getAdapter().notifyItemChanged(pos);
    }

    @Override
    public void showCommentMarkError(int pos, Comment comment, String errorMessage) {
        getAdapter().notifyItemChanged(pos);
    }

    @Override
    public void showCommentMarkSuccess(int pos, Comment comment) {
        getAdapter().notifyItemChanged(pos);
    }

    @Override
    public void updateCompany(Company company) {
        // Does nothing when the parent fragment is missing or does not implement
        // CompanyFeedbackParent.
        CompanyFeedbackParent parent = obtainFeedbackParent();
        if (parent != null) {
            parent.updateCompany(company);
        }
    }

    private void updateCompanyCommentsCount(int commentsCount) {
        CompanyFeedbackParent parent = obtainFeedbackParent();
        if (parent != null) {
            parent.updateCommentsCount(commentsCount);
        }
    }

    /**
     * When the user cannot comment, the button is disabled, shows the already-added text and loses
     * its listener, so repeated taps are ignored.
     */
    private void updateCommentButton() {
        boolean isUserCanComment = getPresenter().isUserCanComment();

        mBNewComment.setEnabled(isUserCanComment);
        mBNewComment.setText(isUserCanComment ? R.string.company_feedback_new_comment_title : R.string.company_feedback_comment_already_added);
        mBNewComment.setOnClickListener(isUserCanComment ? mAddCommentClick : null);
    }

    private CompanyFeedbackParent obtainFeedbackParent() {
        return getParentFragment() instanceof CompanyFeedbackParent ? (CompanyFeedbackParent) getParentFragment() : null;
    }

    /**
     * Overlays the button at the top of the root, which must be a ViewGroup, with 8dp side
     * margins. At a density of 2.0 that is 16 px. The placeholder and the content are pushed down
     * by the minimum button height so the button does not cover them.
     */
    private void addNewCommentButton(View rootView) {
        ViewGroup vg = (ViewGroup) rootView;

        // The theme wrapper applies the borderless white button style to the programmatically
        // created button.
        mBNewComment = new AppCompatButton(new ContextThemeWrapper(getContext(), R.style.BritetroTheme_BorderlessButton_White));
        FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        mlp.gravity = Gravity.TOP;
        mlp.leftMargin = mlp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
        mBNewComment.setLayoutParams(mlp);
        // Kept disabled and gone until showSuccessEndLoading runs.
        mBNewComment.setEnabled(false);
        mBNewComment.setVisibility(View.GONE);

        float minButtonHeight = getResources().getDimension(R.dimen.button_min_height_material);
        ViewGroup.MarginLayoutParams pmlp = (ViewGroup.MarginLayoutParams) getPlaceholder().getLayoutParams();
        pmlp.topMargin = (int) minButtonHeight;
        getPlaceholder().setLayoutParams(pmlp);

        View contentView = rootView.findViewById(R.id.content);
        ViewGroup.MarginLayoutParams cmlp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        cmlp.topMargin = (int) minButtonHeight;
        contentView.setLayoutParams(cmlp);

        vg.addView(mBNewComment);
    }

    private class CommentsAdapter extends ObjectAdapter<CommentsAdapter.CommentViewHolder> {

        @Override
        public CommentViewHolder createObjectViewHolder(ViewGroup parent, int viewType) {
            return new CommentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.comment_item_view, parent, false));
        }

        @Override
        public void bindObjectViewHolder(CommentViewHolder holder, int pos) {
            final Comment item = getItem(pos);
            final User user = item.getUser();

            // Uses == on primitive long ids, so the check compares values.
            boolean isLoggedUserComment = mLoggedUserId == user.getId();

            holder.mRatingBar.setRating(item.getRating());

            int commentRating = item.getCommentRating();
            // Zero and positive ratings are shown in green, negative ones in red; for example 0 is
            // green and -2 is red.
            int colorRes = commentRating >= 0 ? R.color.appGreen : R.color.appRed;
            holder.mRating.setText(String.valueOf(commentRating));
            holder.mRating.setTextColor(getResources().getColor(colorRes));

            holder.mCommentText.setMultiLineText(item.getText());
            holder.mUserName.setText(user.getFullName());
            holder.mCommentDate.setText(TextFormatterUtility.timeInMillsToDate(item.getCommentTimeMills()));

            // Visibility, listener and tag are set on every bind, because recycled holders may
            // carry state from another user's comment.
            holder.mEditComment.setVisibility(isLoggedUserComment ? View.VISIBLE : View.GONE);
            holder.mEditComment.setOnClickListener(isLoggedUserComment ? mRemoveCommentClick : null);
            holder.mEditComment.setTag(isLoggedUserComment ? item : null);

            Picasso.with(getContext()).load(user.getAvatarUrl()).placeholder(null).into(holder.mUserAvatar);

            // While a mark request is in progress, both buttons are off. Otherwise exactly one is
            // on: like when not liked, dislike when liked. Example: liked and idle enables only
            // dislike.
            boolean isInProgress = getPresenter().isCommentInProgress(pos, item);
            boolean canLike = !item.isLiked() && !isInProgress;
            boolean canDislike = item.isLiked() && !isInProgress;

            holder.mCommentProgress.setVisibility(isInProgress ? View.VISIBLE : View.INVISIBLE);

            holder.mDislike.setOnClickListener(canDislike ? mOnDislikeClick : null);
            holder.mDislike.setTag(R.id.key_item, canDislike ? item : null);
            // The position tag is always set, but the listeners act only when the item tag is
            // non-null.
            holder.mDislike.setTag(R.id.key_position, pos);
            holder.mDislike.setEnabled(canDislike);

            holder.mLike.setOnClickListener(canLike ? mOnLikeClick : null);
            holder.mLike.setTag(R.id.key_item, canLike ? item : null);
            holder.mLike.setTag(R.id.key_position, pos);
            holder.mLike.setEnabled(canLike);

            // Deleting is blocked while a like or dislike request for this row is running.
            holder.mEditComment.setEnabled(!isInProgress);
        }

        /**
         * Caches the row's child views once per holder, so binding does not repeat the
         * findViewById lookups.
         */
        class CommentViewHolder extends RecyclerView.ViewHolder {
            ProgressBar mCommentProgress;
            RatingBar mRatingBar;
            CollapsibleTextView mCommentText;
            TextView mRating;
            ImageView mUserAvatar;
            TextView mUserName;
            TextView mCommentDate;
            ImageButton mEditComment;
            View mLikeRatingGroup;
            Button mLike;
            Button mDislike;

            public CommentViewHolder(View itemView) {
                super(itemView);
                mLikeRatingGroup = itemView.findViewById(R.id.llLikeRating);
                mCommentProgress = (ProgressBar) itemView.findViewById(R.id.pbCommentProgress);
                mRatingBar = (RatingBar) itemView.findViewById(R.id.rbCommentRate);
                mCommentText = (CollapsibleTextView) itemView.findViewById(R.id.ctvComment);
                mRating = (TextView) itemView.findViewById(R.id.tvCommentRating);
                mUserAvatar = (ImageView) itemView.findViewById(R.id.civUserAvatar);
                mUserName = (TextView) itemView.findViewById(R.id.tvUserName);
                mCommentDate = (TextView) itemView.findViewById(R.id.tvCommentDate);
                mEditComment = (ImageButton) itemView.findViewById(R.id.bEditComment);
                mLike = (Button) itemView.findViewById(R.id.bLike);
                mDislike = (Button) itemView.findViewById(R.id.bDislike);
            }
        }
    }
}
