/*
 * Builds an 11-tick vertical chart axis from a set of values. The constructor finds min and max,
 * calInterval takes one tenth of the span as a starting step, and when min is negative getOrdinate
 * widens that step until the ticks reach max. It then maps the axis onto 400 units, placing zero
 * at xPosition, offset from 500. Spans under 1 fill the float ticks in array1; other spans fill
 * the int ticks in array, and the other array stays null.
 */
package com.renrorio.lhb.utils;

/* 
 * 动态计算坐标值
 */
public class GraduationCalculate {
    /**最大值*/
    private float max;
    /**最小值*/
    private float min;
    /**收益值  最佳相差值*/
    private int   interval;
    /**存放值*/
    private  float values[];
    /**小于1的收益率情况下的，坐标算法值*/
    private float[] array1;
    /**纵坐标轴绘制每一个点的间隔*/
    private float  stepValue;
    /**原点x轴坐标值*/
    private int xPosition;
    /**大于等于1情况时的坐标值*/
    private int array[];
    /**传入values*/
	public GraduationCalculate(float values[]){
           // values must hold at least one element.
           this.min=values[0];
           this.max=values[0];
           this.values=values;
           for(int i=1;i<values.length;i++){
             if( min>values[i])
                  min=values[i];
            if((max<values[i]))
                  max=values[i];
            }
	    calInterval();
	    getOrdinate();
	}
	 /**设置数据的最佳步进*/
	public void calInterval() {
		int value;
		if (min < 0) {
			value = (int) Math.ceil((max + Math.abs(min)) / 10);
		} else {
			value = (int) Math.ceil(max / 10);
		}
		interval = value;
	}
	/**获取坐标轴的最小值；坐标原点的位置，绘制跟的步进*/
	public void getOrdinate() {
		if (Math.abs(min) + max < 1) {//如果收益率小于1，则使用float类型数组array1
			array1 = new float[11];
		} else {
			array = new int[11];
		}
		int minOrdinate = 0;
		float realOrdinate = 0;
		xPosition = 500;
		if (min < 0) {
			if (Math.abs(min) + max < 1) {
				// Example: min=-0.5, max=0.4 gives interval 1 and realOrdinate -0.5, so ticks run
				// -0.5 to 0.5, stepValue is 400 and xPosition is 300.
				realOrdinate = -(float) ((Math.ceil((Math.abs(min) * 10) / interval) * interval)) / 10;
				while (realOrdinate + interval < max) {
					interval++;
					realOrdinate = -(float) ((Math.ceil((Math.abs(min) * 10) / interval) * interval)) / 10;
				}
			} else {
				// Example: min=-3, max=25 gives interval 3 and minOrdinate -3; -3+30 reaches 25,
				// so ticks run -3 to 27, stepValue is 400/30 and xPosition is 460.
				minOrdinate = -(int) (Math.ceil(Math.abs(min) / interval) * interval);
				while (minOrdinate + 10 * interval < max) {
					interval++;
					minOrdinate = -(int) (Math.ceil(Math.abs(min) / interval) * interval);
				}
			}
		}
		
		for (int i = 0; i <= 10; i++) {
			if (Math.abs(min) + max < 1) {
				array1[i] = i * (((float) interval) / 10) + realOrdinate;
			}else
				array[i] = interval * i + minOrdinate;
		}
		if (max + Math.abs(min) < 1) {
			stepValue = 400 / (float) Math.max(interval, 1);
			xPosition =(int) (stepValue * realOrdinate + 500);
		} else {
			float all = Math.abs(array[0]) + array[10];
			stepValue = 400 / (all);
			xPosition = (int) (((float) minOrdinate) * stepValue + 500);
		}
	}
	
	
	public float getMin() {
		return min;
	}
	public float getMax() {
		return max;
	}
	public float[] getValues() {
		return values;
	}
	public float getStepValue() {
		return stepValue;
	}
	public int getxPosition() {
		return xPosition;
	}
	public float[] getArray1() {
		return array1;
	}
	public int[] getArray() {
		return array;
	}
	
    
}
