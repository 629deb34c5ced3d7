package com.welvirix.activity;

/**
 * A user's page with his posts (extras "userName", "userId"): the post list of
 * UserPostsFilterActivity with no type filter, FragmentUserPosts with the post edit menu.
 */
public class UserPostsActivity extends UserPostsFilterActivity {
}
