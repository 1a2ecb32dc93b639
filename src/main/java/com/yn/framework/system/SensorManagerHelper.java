/*
 * Detects shakes from the accelerometer and notifies one listener. The constructor calls start,
 * which registers this object for game-rate readings, or posts a toast and returns if there is no
 * sensor service; stop unregisters it. onSensorChanged handles at most one reading per 40 ms,
 * keeps the previous axis values, and turns the size of the change into a speed that is compared
 * with the threshold.
 */
package com.yn.framework.system;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yn.framework.R;
import com.yn.framework.remind.ToastUtil;

/**
 * 用于检测设备状态的Helper类
 */
public class SensorManagerHelper implements SensorEventListener
{

	// 传感器管理对象
	private SensorManager mSensorManager;
	// 速度阈值，当摇晃速度达到这值后产生作用
	private static final int  SPEED_SHRESHOLD = 5000;
	// 两次检测的时间间隔
	private static final int  UPTATE_INTERVAL_TIME = 40;
	// 传感器
	private Sensor mSensor;
	// 晃动监听者
	private OnShakeListener onShakeListener;
	// 上下文对象
	private Context mContext;
	// 重力感应X轴
	private float lastX;
	// 重力感应Y轴
	private float lastY;
	// 重力感应Z轴
	private float lastZ;
	// 上次检测时间
	private long lastUpdateTime;

	public SensorManagerHelper(Context context )
	{
		mContext = context;
		start();
	}

	/**
	 * 开始
	 * 初始化相关资源
	 */
	public void start(){
		// 获得传感器管理器
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// 如果为空则返回
		if(mSensorManager == null){
			// Posting through a Handler on the main looper makes the toast show on the UI thread
			// even when start runs on another thread.
			new Handler(Looper.getMainLooper()){
				/**
				 * Handle system messages here.
				 * @param msg
				 */
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 提示摇一摇不可用
					ToastUtil.showNormalMessage(R.string.hfh_shake_is_fail_please_exit_try);
				}
			}.sendEmptyMessage(0);
			return ;
		}
		// 获得加速度传感器
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// 注册传感器监听器
		if(mSensor != null)
			mSensorManager.registerListener(this,mSensor,SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop(){
		// 释放资源
		mSensorManager.unregisterListener(this);
	}

	/**
	 * 设置晃动监听
	 */
	public void setOnShakeListener(OnShakeListener listener){
		onShakeListener = listener;
	}
	/**
	 * 晃动监听器
	 */
	public interface  OnShakeListener{
		// 摇晃事件
		void onShake();
	}
	/**
	 * 根据加速度变化检测晃动
	 * @param sensorEvent
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// 当前时间
		long currentTime = System.currentTimeMillis();
		// 本次距上次晃动间隔
		long intervalTime = currentTime - lastUpdateTime;
		// 检测两次晃动间隔是不是小于阈值,太小则忽略这次改变
		if(intervalTime < UPTATE_INTERVAL_TIME) return;
		// 储存这次晃动时间，用于下次计算间隔
		lastUpdateTime = currentTime;
		// 重力感应X轴
		float x = sensorEvent.values[0];
		// 重力感应Y轴
		float y = sensorEvent.values[1];
		// 重力感应Z轴
		float z = sensorEvent.values[2];
		// 本次晃动X轴坐标距上次晃动X轴坐标偏移量
		float dx = x - lastX;
		// 本次晃动Y轴坐标距上次晃动Y轴坐标偏移量
		float dy = y - lastY;
		// 本次晃动Z轴坐标距上次晃动Z轴坐标偏移量
		float dz = z - lastZ;

		lastX = x;
		lastY = y;
		lastZ = z;
		// 计算本次晃动速度
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz)/ intervalTime * 10000;
		if(speed >= SPEED_SHRESHOLD && onShakeListener != null){
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {

	}
}
