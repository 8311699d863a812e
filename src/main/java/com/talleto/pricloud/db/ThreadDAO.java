package com.talleto.pricloud.db;

import com.talleto.pricloud.entity.ThreadInfo;

import java.util.List;

/**
 * 数据库访问接口
 */
public interface ThreadDAO {

	/**
	 * 插入线程信息
	 * 
	 * @param threadInfo
	 */
	public void insertThread(ThreadInfo threadInfo);

	/**
	 * 删除线程信息
	 * 
	 * @param url
	 * @param thread_id
	 */
	public void deleteThread(String url, int thread_id);

	/**
	 * 更新线程信息
	 * 
	 * @param url
	 * @param thread_id
	 * @param completed
	 */
	public void updateThread(String url, int thread_id, long completed);

	/**
	 * 查询文件的线程信息
	 * 
	 * @param url
	 */
	public List<ThreadInfo> getThread(String url);

	/**
	 * 判断线程是否存在
	 * 
	 * @param url
	 * @param thread_id
	 */
	public boolean isExists(String url, int thread_id);

}
