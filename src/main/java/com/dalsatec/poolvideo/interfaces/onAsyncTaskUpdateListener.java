package com.dalsatec.poolvideo.interfaces;

/**
 * 异步线程交互接口
 */
public interface onAsyncTaskUpdateListener {
	/**
	 * The result arrives as a plain Object, so implementations must cast it. message is passed
	 * along as given.
	 */
	void getData(Object object, String message);
}
