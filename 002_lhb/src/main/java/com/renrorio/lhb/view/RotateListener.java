/*
 * Callback receiving the index of the item the wheel stopped on.
 */
package com.renrorio.lhb.view;

/**
 * @类说明：摇奖监听接口类
 */
 public interface RotateListener {
	public void showEndRotate(int item);
}
