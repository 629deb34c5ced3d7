package com.welvirix.activity;

/**
 * Picks a phone file for a new post (the feed's "add post", request 1): the folder-grouped picker
 * of LocalFileActivity, whose tap publishes the file and passes RESULT_OK back to the feed.
 */
public class SelectFileActivity extends LocalFileActivity {
}
