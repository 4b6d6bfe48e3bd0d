/*
 * Queues file downloads on a single-thread executor, so they run one at a time in submission
 * order, and relays their lifecycle events to one listener. downloadFile adds a runnable to the
 * shared synchronized list and submits it. Each runnable reports back through downloadRtn, which
 * posts a message to the Handler; the Handler dispatches on the code to the callback methods,
 * which track the current runnable and drop finished ones from the list. onStopDownload saves and
 * cancels the running download and discards the executor; onResumeDownload re-queues the saved
 * runnable first and resubmits the whole list.
 */
package com.meltelin.un.tool.download;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.meltelin.un.tool.util.UNLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class UNDLTool implements UNDLRunnableListener {
	private static String TAG = "UNDLTool";
	private static UNDLTool instance;
	private UNDLToolCallbackListener callbackListener;
	private ExecutorService dlExecutorService;
	private List<UNDLRunnable> runnables; 
	private UNDLRunnable currentDLRunnable;
	/**
	 * Set only by onStopDownload and cleared by downloadFile or onResumeDownload; a resume only
	 * happens while it is true.
	 */
	private boolean inOnStopDownload = false;
	/**
	 * The runnable that was running when onStopDownload was called; it is put back at the head of
	 * the list on resume.
	 */
	private UNDLRunnable onstopSavedRunnable;
	
	/**
	 * message codes: 100 success, 101 cancel, 102 fail, 103 start, 104 progress
	 */
	@SuppressLint("HandlerLeak")
	private Handler dlHandler = new Handler() {
		// Runs on the thread whose Looper the no-argument Handler bound to, so every listener call
		// and every change to currentDLRunnable happens there; unknown codes are ignored.
		public void handleMessage(Message msg) {
			UNDLRunnable runnable = (UNDLRunnable) msg.obj;
			switch (msg.what) {
			case 103:
				callbackDLStart(runnable);
				break;
			case 104:
				callbackDLProgress(runnable);
				break;
			case 102:
				callbackDLFail(runnable);
				break;

			case 100:
				callbackDLSuccess(runnable);
				break;
			case 101:
				callbackDLCancel(runnable);
				break;

			default:
				break;
			}
		};
	};
	public UNDLTool() {
		// The list is touched by callers, by the Handler thread and by resume, so it is wrapped as
		// synchronized.
		runnables = Collections.synchronizedList(new LinkedList<UNDLRunnable>());
		dlExecutorService = Executors.newSingleThreadExecutor();
	}
	/**
	 * The instance is created lazily without locking, and the public constructor still allows
	 * separate instances, each with its own queue and executor.
	 */
	public static UNDLTool getInstance() {
		if (instance ==null) {
    		instance = new UNDLTool();
    	}
		return instance;
	}
	
	/**
	 * Tasks already handed to the executor are not removed by this.
	 */
	public void cleanRunnables() {
		UNLog.debug_print(0, TAG, "cleanRunnables()");
		runnables.clear();
	}
	
	
	private void callbackDLCancel(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLCancel() name = "+runnable.getDlFile().getName());
		// Clearing the runnable and removing it from the list lets a later downloadFile with the
		// same name be queued again.
		currentDLRunnable = null;
		synchronized (runnables) {
			runnables.remove(runnable);
			if (callbackListener !=null) {
					callbackListener.downloadCancelRtn(runnable.getDlFile().getName());
				}
		}
	}

	private void callbackDLFail(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLFail() name = "+runnable.getDlFile().getName());
		currentDLRunnable = null;
		synchronized (runnables) {
			runnables.remove(runnable);
			if (callbackListener !=null) {
				callbackListener.downloadFailRtn(runnable.getDlFile().getName());
			}
		}
	}

	private void callbackDLProgress(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLProgress() name = "+runnable.getDlFile().getName()+" progress = "+runnable.getDlFile().getProgress());
		if (callbackListener !=null) {
				callbackListener.downloadProgressRtn(runnable.getDlFile().getName(), runnable.getDlFile().getProgress());
			}
	}

	private void callbackDLStart(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLStart() name = "+runnable.getDlFile().getName());
		// Recording the running download lets onStopDownload and exitDownload save or cancel it.
		currentDLRunnable = runnable;
		if (callbackListener !=null) {
				callbackListener.downloadStartRtn(runnable.getDlFile().getName());
			}
	}

	private void callbackDLSuccess(UNDLRunnable runnable) {
		UNDLLog.debug_print(0, TAG, "callbackDLSuccess() name = "+runnable.getDlFile().getName());
		currentDLRunnable = null;
		synchronized (runnables) {
			runnables.remove(runnable);
			if (callbackListener !=null) {
				// If the queue is [a, b], success of a leaves size 1 and only downloadSuccessRtn
				// fires; success of b leaves 0, so downloadallSuccess fires before
				// downloadSuccessRtn.
				if (runnables.size() == 0) {
					callbackListener.downloadallSuccess(runnable.getDlFile().getName());
				}
					callbackListener.downloadSuccessRtn(runnable.getDlFile().getName());
				}
		}
	}

	

	public void DownLoad( ) {
		UNDLLog.debug_print(0, TAG, "setIsCancleDownLoad()");
		// Resets the static isCancelDownload flag that every UNDLRunnable shares.
		UNDLRunnable.isCancelDownload = false;
	}

	/**
	 * Does nothing unless onStopDownload ran and no downloadFile or onResumeDownload call came
	 * after it.
	 */
	public void onResumeDownload() {
		UNDLLog.debug_print(0, TAG, "onResumeDownload()");
		if (inOnStopDownload == false) {
			return;
		}
		inOnStopDownload = false;
		if (onstopSavedRunnable != null) {
			// Index 0 makes the interrupted download the first one submitted again.
			runnables.add(0, onstopSavedRunnable);
			onstopSavedRunnable = null;
		}		
		int size = runnables.size();
		if(size > 0) {
			if (dlExecutorService == null) {
				dlExecutorService = Executors.newSingleThreadExecutor();
			}
			
			// shutdownNow in exitDownload dropped the pending tasks, so every runnable in the list
			// has to be submitted again.
			for (int i=0; i<size; i++) {
				dlExecutorService.submit(runnables.get(i));
			}
		}
	}
	public void onStopDownload() {
		UNDLLog.debug_print(0, TAG, "onStopDownload()");
		if (currentDLRunnable != null) {
			onstopSavedRunnable = currentDLRunnable;
		}	
		// inOnStopDownload is set after the shutdown so that onResumeDownload knows it must
		// rebuild the executor.
		exitDownload();
		inOnStopDownload = true;
	}
	
	public void exitDownload() {
		UNDLLog.debug_print(0, TAG, "exitDownload()");
		if (currentDLRunnable != null) {
			currentDLRunnable.cancelDownload();
		}
		if (dlExecutorService != null) {
			 // shutdownNow interrupts the running task and drops the queued ones, but the list is
			 // kept; setting the field to null makes the next downloadFile or resume create a new
			 // executor.
			 dlExecutorService.shutdownNow();
			 dlExecutorService = null;
		}
	}
	

	public void downloadFile(UNDLFile dlFile) {
		UNDLLog.debug_print(3, TAG, "downloadFile() dlFile.name = "+dlFile.getName());
		inOnStopDownload = false;
		UNDLRunnable runnable;
		// A duplicate is detected by name alone, so a second file with the same name but a
		// different URL is skipped.
		if (checkExistDownloadFile(dlFile) == false) {
			runnable = new UNDLRunnable(dlFile,UNDLTool.this);
			 // Adding and submitting under one lock keeps the list order the same as the execution
			 // order.
			 synchronized (runnables) {
				            	runnables.add(runnable);
				            	if (dlExecutorService == null ) {
									dlExecutorService = Executors.newSingleThreadExecutor();
								}
				            	dlExecutorService.submit(runnable);
				                    }
		}
		else {
			UNDLLog.debug_print(3, TAG, "downloadFile() dlFile.name = "+dlFile.getName()+" EXIST!");
		}
	}
	

	/**
	 * check if the download file is already exists in the runnable queue
	 */
	private boolean checkExistDownloadFile(UNDLFile dlFile) {
		UNDLLog.debug_print(3, TAG, "checkExistDownLoadFile and runables.size ="+runnables.size());
		if (runnables.size() <= 0) {
				return false;
		}
		UNDLRunnable dlRunnable;
		for (int i=0; i<runnables.size(); i++) {
			dlRunnable = runnables.get(i);
			if (dlFile.getName().equals(dlRunnable.getDlFile().getName())) {
				return true;
			}
		}
		return false;
	}
	
	
	public UNDLToolCallbackListener getCallbackListener() {
		return callbackListener;
	}
	public boolean isDebug() {
		return UNDLLog.isDebug;
	}
	public void setCallbackListener(UNDLToolCallbackListener callbackListener) {
		this.callbackListener = callbackListener;
	}
	public void setDebug(boolean isDebug) {
		UNDLLog.isDebug = isDebug;
	}
	
	
	/*****************proxy for UNDLRunnableListener**********************/
	@Override
	public void downloadRtn(int msg_id, UNDLRunnable runnable) {
		// Called on the download thread; posting the message moves the callback onto the Handler's
		// thread.
		Message msg = dlHandler.obtainMessage();
		msg.what = msg_id;
		msg.obj = runnable;
		dlHandler.sendMessage(msg);
	}

	
}
