package com.yh.sdk.analytics.channel;

import com.yh.sdk.analytics.entity.Event;

/**
 * A data channel that takes events to log and can be told to send them.
 */
public interface IAnalytics
{
    /**
     * 提交需要被记录的日志
     *
     * @param event
     */
    void submit(Event event);

    /**
     * 立即提交需要被记录的日志
     *
     * @param event
     */
    void submitImmediately(Event event);

    /**
     * 在被要求强制发送日志时，通知该数据通道执行发送日志的操作
     */
    void flush();
}
