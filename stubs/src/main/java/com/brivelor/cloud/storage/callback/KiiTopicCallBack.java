package com.brivelor.cloud.storage.callback;

import com.brivelor.cloud.storage.KiiPushMessage;
import com.brivelor.cloud.storage.KiiTopic;

/** Stand-in (cloud SDK): results of the topic tasks. */
public abstract class KiiTopicCallBack {

    public void onTaskStart(int token) {
    }

    public void onSaveCompleted(int token, KiiTopic topic, Exception exception) {
    }

    public void onSendMessageCompleted(int token, KiiTopic topic, KiiPushMessage message, Exception exception) {
    }

    public void onDeleteCompleted(int token, Exception exception) {
    }

    public void onTaskCancel(int token) {
    }
}
