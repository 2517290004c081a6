package com.yh.sdk.analytics.channel;

import com.yh.sdk.analytics.entity.Event;

import java.util.List;

/**
 * Local event store; limit is a string because the implementations pass it straight to an SQL
 * LIMIT clause.
 */
public interface IEventCache
{
    /**
     * 查询日志，数量由 limit 限制
     *
     * @param limit
     * @return
     */
    List<Event> queryAll(String limit);

    /**
     * 删除对应的日志
     *
     * @param event
     */
    void delete(List<Event> event);

    /**
     * 添加一条日志
     *
     * @param event
     */
    void insert(Event event);

    long count();
}
