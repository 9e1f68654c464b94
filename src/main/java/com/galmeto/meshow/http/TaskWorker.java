/*
 * Runs a background loop that takes HttpTask objects from an HttpTaskManager and sends each to a
 * manager handler chosen by its integer type. For each task the worker marks it running and calls
 * the handler. In every listed case except 10005042 it then marks the task handled and removes it
 * from the manager's taskQueue; 10005042 and unlisted types skip some of these steps. After each
 * task the worker takes the manager's lock and may retire itself from the manager's workers list
 * when more than one worker exists and fewer tasks are queued than there are workers. The
 * manager's taskQueue, workers and lock are shared with every other worker built on the same
 * manager.
 */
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
		// Only the reference is kept; taskQueue, workers and lock are all read through this
		// manager, so workers built on the same manager act on the same queue and the same lock.
		this.manager = manager;
	}

	/**
	 * 线程循环取数据
	 */
	public final void run() 
	{
		// Declared outside the loop but overwritten from each task before the switch reads it, so
		// no value carries over from one task to the next.
		int taskType = 0;
		
		// Only the retirement check at the bottom of this loop sets stopped, so the loop ends only
		// after a task has been fully dispatched, never partway through.
		while(!stopped)   
		{
			HttpTask task = null;
			// 设置后台线程的优先级
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// 从任务队列中取任务
			if((task = manager.takeTask()) == null) continue;
			// A null from takeTask sends the loop straight back to the top, skipping both dispatch
			// and the retirement check. Otherwise the state becomes STATE_RUNNING before any
			// handler runs.
			task.setState(HttpTask.STATE_RUNNING);
			taskType = task.getType();
			
			// Each listed case keeps one order: call the handler, then set STATE_HANDLED, then
			// remove the task from taskQueue. A task is therefore marked handled only after its
			// handler returns. If a handler throws, the exception leaves run() with the task still
			// STATE_RUNNING and still in taskQueue.
			switch (taskType) {
			case 4001:
				// Types 4001, 10001011, 10005020, 10005021, 10005022, 10005026, 10005035,
				// 10006101, 10006102, 10006104, 10007002, 10007006, 10008001, 10008002, 10008004,
				// 10009001, 40000007 and 40000013 use the same handler as the default branch.
				// Unlike unlisted types, they are marked handled and removed from taskQueue
				// afterwards.
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				// Removing the task before the retirement check lowers taskQueue.size() by one.
				// That smaller count is what the check compares against the number of workers.
				manager.taskQueue.remove(task);
				break;
			case 10001002:
				manager.registerEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001006:
				manager.openPlatformRegisterEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001008:
				manager.updateInfoEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001011:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			// 10001013 and 21212121 both go to loginEx; editing one case does not change
			// the other.
			case 10001013:
				manager.loginEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001018:
				manager.bindPhoneEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10001022:
				manager.sendSMSEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			// getMyFansEx serves many types: 10002001, 10002002, 10002006, 10002017, 10002022,
			// every type from 10002024 to 10002037, and 10003003, 10003004 and 10003012. Giving
			// one of them its own handler means editing only that case body.
			case 10002001:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002002:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002004:
				manager.getRankListEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002006:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002008:
				manager.searchRoomEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			// 10002009 and 10002010 are separate cases with identical bodies, both calling
			// getGiftListEx.
			case 10002009:
				manager.getGiftListEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002010:
				manager.getGiftListEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002017:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002022:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002024:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002025:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002026:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002027:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002028:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002029:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002030:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002031:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002032:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002033:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002034:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002035:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002036:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10002037:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			// 10003003 and 10003004 fall through to the same handler, so both are sent through
			// getMyFansEx.
			case 10003003:
			case 10003004:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10003012:
				manager.getMyFansEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10003013:
				manager.getUserRankListEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10003015:
				manager.getOnlineEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10004003:
				manager.getPhotoEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005001:
				manager.viewNameCardEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005011:
				manager.getShopCarsEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005013:
				manager.getCarsEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005014:
				manager.getVipPricesEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005019:
				manager.getMyPropsEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005020:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005021:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005022:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005025:
				manager.getStarListEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005026:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005033:
				manager.changeCarInEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005035:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005042:
				// 此任务处理后不从任务队列中移除
				manager.getUserFamilyEx(task);
				// Because this task stays in taskQueue, it still counts toward taskQueue.size() in
				// the retirement check. It can therefore keep a surplus worker alive that would
				// otherwise stop.
				task.setState(HttpTask.STATE_HANDLED);
				break;
			case 10005046:
				manager.changeLuckIdEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005051:
				manager.userCouponEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10005052:
				manager.viewLuckIdEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006002:
				manager.userDynamicNewsEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006003:
				manager.deleteDynamicEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006004:
				manager.getUserDynamicEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006005:
				manager.userDynamicCommentEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006007:
				manager.getCommentListEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006012:
				manager.getUserDynamicByIdEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006013:
				manager.userDynamicRewardEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006014:
				manager.getUserDiscoveryEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006015:
				manager.userDynamicRewardsTop20Ex(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006016:
				manager.getRewardsListEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006101:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006102:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006103:
				// The arguments are evaluated left to right before the call. If getNumericArgument
				// returns null or a non-integer string, Integer.parseInt throws
				// NumberFormatException and deleteRoomMessageEx is never entered. For example,
				// "12" is passed as 12, while "12a" throws.
				manager.deleteRoomMessageEx(task, task.getArgument(), task.getSecondArgument(), Integer.parseInt(task.getNumericArgument()));
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10006104:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10007002:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10007003:
				manager.sendDevicesInfoEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10007006:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008001:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008002:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008003:
				manager.getFamilyRankEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008004:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008005:
				manager.applyJoinFamilyEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008006:
				// Logout goes through the same mark-and-remove sequence as the other listed types;
				// nothing here stops the loop or the other workers afterwards.
				manager.logoutEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008007:
				manager.applyQuitFamilyEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10008021:
				manager.buyFamilyMedalEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 10009001:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 21212121:
				manager.loginEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000007:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000009:
				manager.quickRegisterEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000010:
				manager.verifyCodeEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000011:
				manager.verifyRegisterCodeEx(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			case 40000013:
				manager.handleTaskByLogined(task);
				task.setState(HttpTask.STATE_HANDLED);
				manager.taskQueue.remove(task);
				break;
			
			// Unrecognised types go only to handleTaskByLogined. The state stays STATE_RUNNING and the
			// task is not removed from taskQueue here.
			default:
				// The task is left in taskQueue and in STATE_RUNNING, so it raises the queue size
				// seen by the retirement check just below.
				manager.handleTaskByLogined(task);
				break;
			}

			// The size test and the removal from workers happen under one lock, so two workers
			// cannot both read the same workers size and both retire on it.
			synchronized (manager.lock) {
				// 工作线程多于一个且队列中任务数少于线程数时，停止本线程
				if(manager.workers.size() > 1 && manager.taskQueue.size() < manager.workers.size()) 
				{
					// Setting the flag only ends the loop at the next check of the while
					// condition. No further task is taken after this one.
					this.stopped = true;
					// Removing itself here, while the lock is still held, means the next worker to
					// run the check sees the reduced count.
					manager.workers.remove(this);
				}
			}
		}
	}
}
