package com.galmeto.meshow.http;

import com.galmeto.meshow.data.HttpTask;

/*
 * 任务工作线程
 */
final class TaskWorker extends Thread{
	
	/**
	 * 停止标记
	 */
	private boolean stopped = false;
	
	/**
	 * 线程管理器
	 */
	private HttpTaskManager manager;
	
	/**
	 * 线程管理器赋值
	 */
	TaskWorker(HttpTaskManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * 线程循环取数据
	 */
	public final void run() 
	{
		int taskType = 0;
		
		// Each pass handles at most one task. The loop ends only when this worker retires itself
		// in the check at the bottom.
		while(!stopped)   
		{
			HttpTask task = null;
			// 设置后台线程的优先级
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// 从任务队列中取任务
			if((task = manager.takeTask()) == null) continue;
			// This is set before dispatch, so the state reads STATE_RUNNING for the whole request
			// call, including for tasks that end in the default branch.
			task.setState(HttpTask.STATE_RUNNING);
			taskType = task.getType();
			
			// Every known type follows one order: call its request method on this thread, mark
			// STATE_HANDLED, then remove the task from taskQueue. Keep that order when adding a
			// type, so the state change comes only after the request call returns.
			switch (taskType) {
			case 4001:
				manager.requestTask4001(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001002:
				manager.requestTask10001002(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001006:
				manager.requestTask10001006(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001008:
				manager.requestTask10001008(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001011:
				manager.requestTask10001011(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			// 10001013 and 21212121 both go to requestEnterRoom; editing one case does not change
			// the other.
			case 10001013:
				manager.requestEnterRoom(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001018:
				manager.requestTask10001018(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001022:
				manager.requestTask10001022(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002001:
				manager.requestTask10002001(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002002:
				manager.requestTask10002002(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002004:
				manager.requestTask10002004(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002006:
				manager.requestTask10002006(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002008:
				manager.requestTask10002008(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			// 10002009 and 10002010 are separate cases with identical bodies, both calling
			// requestGiftResoult.
			case 10002009:
				manager.requestGiftResoult(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002010:
				manager.requestGiftResoult(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002017:
				manager.requestTask10002017(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002022:
				manager.requestTask10002022(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002024:
				manager.requestTask10002024(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002025:
				manager.requestTask10002025(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002026:
				manager.requestTask10002026(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002027:
				manager.requestTask10002027(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002028:
				manager.requestTask10002028(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002029:
				manager.requestTask10002029(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002030:
				manager.requestTask10002030(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002031:
				manager.requestTask10002031(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002032:
				manager.requestTask10002032(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002033:
				manager.requestTask10002033(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002034:
				manager.requestTask10002034(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002035:
				manager.requestTask10002035(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002036:
				manager.requestTask10002036(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002037:
				manager.requestTask10002037(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			// 10003003 and 10003004 fall through to the same handler, so both are sent through
			// requestTask10003003.
			case 10003003:
			case 10003004:
				manager.requestTask10003003(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10003012:
				manager.requestTask10003012(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10003013:
				manager.requestTask10003013(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10003015:
				manager.requestTask10003015(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10004003:
				manager.requestTask10004003(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005001:
				manager.requestTask10005001(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005011:
				manager.requestTask10005011(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005013:
				manager.requestTask10005013(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005014:
				manager.requestTask10005014(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005019:
				manager.requestTask10005019(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005020:
				manager.requestTask10005020(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005021:
				manager.requestTask10005021(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005022:
				manager.requestTask10005022(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005025:
				manager.requestTask10005025(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005026:
				manager.requestTask10005026(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005033:
				manager.requestTask10005033(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005035:
				manager.requestTask10005035(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			// The task still becomes STATE_HANDLED, so code that checks the state treats it as
			// finished even though it is not removed here. It can still count in the
			// taskQueue.size() check below.
			case 10005042:
				// 此任务处理后不从任务队列中移除
				manager.requestShareRoom(task);
				task.setState(HttpTask.STATE_HANDLED);
				break;
			case 10005046:
				manager.requestTask10005046(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005051:
				manager.requestTask10005051(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005052:
				manager.requestTask10005052(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006002:
				manager.requestTask10006002(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006003:
				manager.requestTask10006003(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006004:
				manager.requestTask10006004(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006005:
				manager.requestTask10006005(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006007:
				manager.requestTask10006007(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006012:
				manager.requestTask10006012(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006013:
				manager.requestTask10006013(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006014:
				manager.requestTask10006014(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006015:
				manager.requestTask10006015(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006016:
				manager.requestTask10006016(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006101:
				manager.requestTask10006101(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006102:
				manager.requestTask10006102(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006103:
				// This case unpacks its own arguments. Integer.parseInt throws
				// NumberFormatException when the numeric argument is null or not a whole number.
				// Nothing in run catches it, so the thread ends with the task left at
				// STATE_RUNNING and this worker still listed in manager.workers.
				manager.requestOneAlbum(task, task.getArgument(), task.getSecondArgument(), Integer.parseInt(task.getNumericArgument()));
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006104:
				manager.requestTask10006104(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10007002:
				manager.requestTask10007002(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10007003:
				manager.requestTask10007003(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10007006:
				manager.requestTask10007006(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008001:
				manager.requestTask10008001(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008002:
				manager.requestTask10008002(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008003:
				manager.requestTask10008003(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008004:
				manager.requestTask10008004(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008005:
				manager.requestTask10008005(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008006:
				manager.requestTask10008006(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008007:
				manager.requestTask10008007(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008021:
				manager.requestTask10008021(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10009001:
				manager.requestTask10009001(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 21212121:
				manager.requestEnterRoom(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000007:
				manager.requestTask40000007(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000010:
				manager.requestTask40000010(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000011:
				manager.requestTask40000011(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000013:
				manager.requestTask40000013(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			
			// Unrecognised types go only to requestUnknow. The state stays STATE_RUNNING and the
			// task is not removed from taskQueue here.
			default:
				manager.requestUnknow(task);
				break;
			}

			// The check and the removal happen under manager.lock, so two workers running this
			// check cannot both act on the same sizes and both retire. Because of the size > 1
			// test, the last worker never stops. Example: 3 workers and 1 queued task give 1 < 3,
			// so one retires. The next check gives 1 < 2, so another retires. The remaining worker
			// stays because the size is now 1.
			synchronized (manager.lock) {
				// 工作线程多于一个且队列中任务数少于线程数时，停止本线程
				if(manager.workers.size() > 1 && manager.taskQueue.size() < manager.workers.size()) 
				{
					// Once removed, this worker no longer counts in other workers' size checks.
					// The loop ends at its next test without taking another task, and this is the
					// only place stopped is set.
					this.stopped = true;
					manager.workers.remove(this);
				}
			}
		}
	}
}
