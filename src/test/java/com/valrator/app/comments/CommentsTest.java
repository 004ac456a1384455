/*
 * Robolectric tests of a plan's comment list as Bob sees it, on a plan set up by PlanTestCase with
 * Ann as its maker. openComments goes through Bob's plan details to CommentListActivity. messages
 * reads the comments from the adapter's data. row and rowOf force layout so a row's views exist,
 * and swipeLeft drags a row with raw touch events. The tests cover paging of older comments,
 * polling for newer ones with a TestScheduler driving RxJava's computation scheduler, posting, a
 * failed post, swipe deletion allowed only on one's own comment, and system messages opening their
 * poll.
 */
package com.valrator.app.comments;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.valrator.app.R;
import com.valrator.app.gui.swipe.SwipeLayout;
import com.valrator.app.polls.PlanTestCase;
import com.valrator.app.ui.plan.comment.list.CommentListActivity;
import com.valrator.app.ui.plan.comment.list.CommentListAdapter;
import com.valrator.app.ui.plan.doodles.place.PlaceDoodleActivity;
import com.valrator.app.ui.plan.doodles.time.TimeDoodleActivity;
import com.valrator.model.models.Comment;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comment list of a plan that Ann made and Bob joined, seen by Bob. */
public class CommentsTest extends PlanTestCase {

    /**
     * A test may route RxJava's computation scheduler to a TestScheduler; null restores the
     * default, so later tests don't run on a clock nobody advances.
     */
    @After
    public void resetComputationScheduler() {
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** Bob's comment list, opened from the comments block of the plan's details. */
    private Activity openComments() {
        Activity details = openDetails(bob);
        Activity comments = open(details, details.findViewById(R.id.tpm_fragment_plan_details_comment_preview_view));
        assertEquals(CommentListActivity.class, comments.getClass());
        return comments;
    }

    /**
     * On the activity, contentView is the RecyclerView; inside a row, the same id is the row's
     * sliding surface.
     */
    private static RecyclerView list(Activity comments) {
        return comments.findViewById(R.id.contentView);
    }

    /**
     * Reads the adapter's data rather than the views, so rows not laid out are included.
     */
    private static List<String> messages(Activity comments) {
        List<String> texts = new ArrayList<>();
        for (Comment c : ((CommentListAdapter) list(comments).getAdapter()).getData()) texts.add(c.getCommentMessage());
        return texts;
    }

    /** The row at that adapter position, scrolled into view and laid out. */
    private static View row(Activity comments, int position) {
        RecyclerView list = list(comments);
        // Robolectric doesn't lay out by itself after a scroll, so the list is measured and laid
        // out at its current size; without this the view holder can be null and the next line
        // throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowOf(Activity comments, String message) {
        RecyclerView list = list(comments);
        // Each position is laid out in turn until a row's texts contain the message; the first
        // match wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(comments, i);
            if (texts(row).contains(message)) return row;
        }
        throw new AssertionError("No row with " + message);
    }

    /** A finger dragged from the right edge of the row most of the way to its left. */
    private static void swipeLeft(View row) {
        SwipeLayout swipe = row.findViewById(R.id.tpm_item_comment_swipe_layout);
        long t = SystemClock.uptimeMillis();
        // The drag starts 5 px inside the right edge and at mid-height.
        float y = swipe.getHeight() / 2f, x = swipe.getWidth() - 5;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 20 ms apart, each another twelfth of the width to the left, end ten twelfths
        // of the way; for a width of 1200, from 1195 to 195. No up event is sent.
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * swipe.getWidth() / 12f, y, 0));
        }
    }

    private static int surfaceLeft(View row) {
        // 0 means the surface did not move; a negative value means it slid left and exposed the
        // actions.
        return row.findViewById(R.id.contentView).getLeft();
    }

    @Test
    public void listShowsOldestFirstLoadsOlderOnDemandAndNewerByPolling() {
        makePlan("");
        // 32 comments, Note 1 to Note 32, are posted before the list opens.
        for (int i = 1; i <= 32; i++) post(ann, "/comments", "{\"comment\":\"Note " + i + "\"}");
        TestScheduler clock = new TestScheduler();
        // The hook is set before opening, so the polling timer runs on this clock and moves only
        // with advanceTimeBy.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        Activity comments = openComments();

        List<String> shown = messages(comments);
        // The first page holds the newest 30, oldest first: Note 3 to Note 32.
        assertEquals(30, shown.size());
        assertEquals("Note 3", shown.get(0));
        assertEquals("Note 32", shown.get(29));

        // The load-more view sits in the first row.
        row(comments, 0).findViewById(R.id.tpm_item_load_comments_root_view).performClick();
        idle(800);
        shown = messages(comments);
        assertEquals(32, shown.size());
        assertEquals("Note 1", shown.get(0));
        // Every comment is there: the load-more row is gone.
        assertEquals(32, list(comments).getAdapter().getItemCount());

        // A poll with nothing new must leave the 32 unchanged.
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        idle(800);
        assertEquals(32, messages(comments).size());
        post(ann, "/comments", "{\"comment\":\"Running late\"}");
        clock.advanceTimeBy(7, TimeUnit.SECONDS);
        idle(800);
        shown = messages(comments);
        assertEquals(33, shown.size());
        assertEquals("Running late", shown.get(32));
        // The snack bar counts the comment the poll brought.
        assertTrue(texts(comments.findViewById(R.id.tpm_fragment_plan_details_snack_bar_container)).contains("1 new comments"));
        // Ann's comment came after Bob last saw the plan: a header tells of it above it.
        assertTrue(texts(row(comments, 32)).contains("1 new reactions"));
    }

    @Test
    public void postsCommentButNotAnEmptyOne() {
        makePlan("");
        Activity comments = openComments();
        View send = comments.findViewById(R.id.tpm_layout_post_comment_send_button);
        EditText text = comments.findViewById(R.id.tpm_layout_post_comment_edit_text);
        // Send stays disabled while the text is empty.
        assertFalse(send.isEnabled());

        text.setText("See you there");
        assertTrue(send.isEnabled());
        send.performClick();
        idle(1000);

        // The server has the comment, and it is the plan's only one.
        assertEquals("See you there", list(server().request(bob, "GET", "/plans/" + planId + "/comments", null)).get(0)
                .getAsJsonObject().get("comment").getAsString());
        assertEquals("[See you there]", messages(comments).toString());
        // The first comment of a plan takes the place of the "no comments" view.
        assertEquals(View.VISIBLE, list(comments).getVisibility());
        assertEquals(View.GONE, comments.findViewById(R.id.tpm_fragment_comments_empty_view).getVisibility());
        // One's own comment is never counted as unseen.
        assertFalse(texts(row(comments, 0)).contains("new reactions"));
        // After a successful post the field empties and send is disabled again.
        assertEquals("", text.getText().toString());
        assertFalse(send.isEnabled());
    }

    /** A post the server refuses leaves the text to send again, with an error that goes once it is edited. */
    @Test
    public void failedPostCanBeSentAgain() {
        makePlan("");
        Activity comments = openComments();
        View send = comments.findViewById(R.id.tpm_layout_post_comment_send_button);
        EditText text = comments.findViewById(R.id.tpm_layout_post_comment_edit_text);
        // Ending Bob's token on the server makes the next post fail while the screen still shows.
        server().request(bob, "POST", "/auth/logout", null);

        text.setText("See you there");
        send.performClick();
        idle(1000);

        // A failed post leaves the text in place and sending enabled, so it can be sent again.
        assertTrue(text.isEnabled());
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals("See you there", text.getText().toString());
        assertNotNull(text.getError());
        text.append("!");
        // Editing the text clears the error.
        assertNull(text.getError());
    }

    @Test
    public void swipesOwnCommentToDeleteItButNotOthers() {
        makePlan("");
        post(ann, "/comments", "{\"comment\":\"Ann writes\"}");
        post(bob, "/comments", "{\"comment\":\"Bob writes\"}");
        Activity comments = openComments();

        View annRow = rowOf(comments, "Ann writes");
        swipeLeft(annRow);
        // Ann's comment doesn't slide for Bob, so its delete action stays hidden.
        assertEquals(0, surfaceLeft(annRow));

        View bobRow = rowOf(comments, "Bob writes");
        swipeLeft(bobRow);
        // Bob's own comment slides left to show delete.
        assertTrue(surfaceLeft(bobRow) < 0);
        bobRow.findViewById(R.id.tpm_item_comment_delete_action_button).performClick();
        idle(1000);

        assertEquals("[Ann writes]", messages(comments).toString());
        // The server keeps only Ann's comment.
        assertEquals(1, list(server().request(bob, "GET", "/plans/" + planId + "/comments", null)).size());
    }

    @Test
    public void systemMessagesOpenTheirPoll() {
        makePlan("");
        post(ann, "/comments", "{\"comment\":\"Plain words\"}");
        // A date one day ahead, in Unix seconds: now in ms divided by 1000, plus 86400.
        post(ann, "/dates", "{\"plan_date\":" + (System.currentTimeMillis() / 1000 + 86400) + "}");
        post(ann, "/places", "{\"place_id\":\"" + newPlace("Green Park", 50.85, 4.35) + "\"}");
        Activity comments = openComments();

        rowOf(comments, "Plain words").findViewById(R.id.contentView).performClick();
        // A plain comment opens nothing when tapped.
        assertNull(shadowOf(comments).getNextStartedActivity());
        rowOf(comments, "proposed a date").findViewById(R.id.contentView).performClick();
        // The date proposal's row opens the date poll, and the place proposal's row below opens
        // the place poll.
        assertEquals(TimeDoodleActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        rowOf(comments, "proposed Green Park").findViewById(R.id.contentView).performClick();
        assertEquals(PlaceDoodleActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
    }
}
