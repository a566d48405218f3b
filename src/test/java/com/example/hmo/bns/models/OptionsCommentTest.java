package com.example.hmo.bns.models;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The comment options offered depend on who is signed in and who wrote the comment. */
@RunWith(RobolectricTestRunner.class)
public class OptionsCommentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static User user(String email, String name) {
        User user = new User();
        user.setEmail(email);
        user.setName(name);
        return user;
    }

    private static Comment comment(User author, int subcomment, boolean history) {
        Comment comment = new Comment();
        comment.setUser(author);
        comment.setSubcomment(subcomment);
        comment.setHasHistory(history);
        return comment;
    }

    private static List<Integer> types(ArrayList<OptionsComment> options) {
        List<Integer> types = new ArrayList<>();
        for (OptionsComment option : options) types.add(option.getType());
        return types;
    }

    @Test
    public void ownCommentIsEditedOthersAreBanned() {
        User me = user("me@example.org", "Me");
        User.updateUserAccount(me, context);

        // delete, disable sub-comments, edit, disable notifications, cancel
        assertEquals(List.of(4, 6, 7, 9, 0), types(OptionsComment.getOptionsComment(comment(me, 0, false), context)));
        // a reply has no sub-comments to disable; history comes after disable notifications
        assertEquals(List.of(4, 7, 9, 8, 0), types(OptionsComment.getOptionsComment(comment(me, 1, true), context)));
        // someone else's comment: ban it, block its author
        assertEquals(List.of(1, 2, 0), types(OptionsComment.getOptionsComment(comment(user("you@example.org", "You"), 0, false), context)));
        // an anonymous author can only be banned
        assertEquals(List.of(1, 0), types(OptionsComment.getOptionsComment(comment(user("anon@example.org", ""), 0, false), context)));

    }

    @Test
    public void signedOutGetsBanAndBlockOnly() {
        User.removeUser(context);
        assertEquals(List.of(1, 2, 8, 0), types(OptionsComment.getOptionsComment(comment(user("me@example.org", "Me"), 0, true), context)));
    }
}
