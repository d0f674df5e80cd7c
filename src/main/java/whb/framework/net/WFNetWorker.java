/*
 * Runs network tasks one at a time on a background thread and reports each outcome to a
 * WFNetInterface listener through a Handler. executeTask checks for a network and then either
 * starts a WFNetThread seeded with the task or appends the task to the running thread's queue. For
 * each task the thread takes the queue head, posts a REQUEST_BEFORE message, sends the request,
 * parses the reply with the task's parse, removes the task and posts a success or failure message.
 * The Handler turns each message into listener calls on its Looper's thread. The queue and the
 * taskThread reference are shared between callers and the worker thread and are only changed under
 * the lock of the WFNetWorker object.
 */
package whb.framework.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONObject;

import whb.framework.util.WFFunc;
import whb.framework.util.WFLog;

/**
 * 网络工作者类
 */
public class WFNetWorker
{
    /**
     * Message codes for the Handler; the three negative failure codes are also the error_code
     * values handed to onRequestFailed.
     */
    private static final int REQUEST_BEFORE = -1;// 请求之前

    private static final int REQUEST_FAILURE = -2;// 请求失败

    private static final int RESPONSE_FAILURE = -3;// 应答失败

    private static final int NO_NETWORK = -4;// 没网

    private static final int REQUEST_SUCCESS = 1;// 请求成功

    private static String TAG = "WFNetWorker";

    /**
     * Null while no thread runs; executeTask sets it, and the thread clears it when its queue runs
     * empty, as does cancelTasks.
     */
    private WFNetThread taskThread;// 网络任务线程

    /**
     * Read at each message delivery, so a listener set or replaced later still gets the results of
     * tasks already queued.
     */
    private WFNetInterface taskListener;// 任务监听器

    private Context mContext;// Context

    /**
     * Bound to the Looper of the thread that built the worker, or to the main Looper if that
     * thread had none, so listener callbacks run on that thread.
     */
    private WFTaskHandler taskHandler;

    /**
     * Static nested class holding the worker, so the listener is fetched from it each time a
     * message arrives.
     */
    private static class WFTaskHandler extends Handler
    {
        private WFNetWorker netWorker;

        public WFTaskHandler(WFNetWorker netWorker, Looper looper)
        {
            super(looper);
            this.netWorker = netWorker;
        }

        private WFNetInterface getTaskListener()
        {
            return netWorker.getTaskListener();
        }

        /**
         * The cast is unchecked and erased, so a parsed result of any type reaches
         * onRequestSuccess unchanged as an Object.
         */
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            WFNetInterface listener = getTaskListener();
            // Without a listener the message is consumed and no callback runs.
            if (listener != null)
            {
                TR<WFNetTask, WFResponse> result = (TR<WFNetTask, WFResponse>) msg.obj;
                switch (msg.what)
                {
                // Every outcome ends with onRequestAfter, but REQUEST_BEFORE does not; a task
                // whose parse throws yields onRequestBefore, then onRequestFailed with -3, then
                // onRequestAfter.
                case REQUEST_SUCCESS:
                    listener.onRequestSuccess(netWorker, result.getTask(), result.getResult());
                    listener.onRequestAfter(netWorker, result.getTask());
                    break;
                case REQUEST_BEFORE:
                    listener.onRequestBefore(netWorker, result.getTask());
                    break;
                case REQUEST_FAILURE:
                    listener.onRequestFailed(netWorker, result.getTask(), REQUEST_FAILURE);
                    listener.onRequestAfter(netWorker, result.getTask());
                    break;
                case RESPONSE_FAILURE:
                    listener.onRequestFailed(netWorker, result.getTask(), RESPONSE_FAILURE);
                    listener.onRequestAfter(netWorker, result.getTask());
                    break;
                default:
                    listener.onRequestAfter(netWorker, result.getTask());
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 获得Context
     * 
     * @return Context
     */
    public Context getContext()
    {
        return mContext;
    }

    /**
     * 获得任务监听器
     * 
     * @return 任务监听器 whb.framework.net.WFNetInterface
     */
    public WFNetInterface getTaskListener()
    {
        return taskListener;
    }

    /**
     * 生成对象
     * 
     * @param mContext
     *            Context
     */
    public WFNetWorker(Context mContext)
    {
        // Looper.myLooper is null on a thread without a Looper, which is why the main Looper is
        // the fallback.
        Looper looper = Looper.myLooper();
        if (looper != null)
        {
            taskHandler = new WFTaskHandler(this, looper);
        }
        else
        {
            looper = Looper.getMainLooper();
            if (looper != null)
            {
                taskHandler = new WFTaskHandler(this, looper);
            }
            else
            {
                taskHandler = null;
            }
        }
        // Only the application context is kept, not the context passed in; a null argument throws
        // here.
        this.mContext = mContext.getApplicationContext();
    }

    /**
     * 设置任务的监听器
     * 
     * @param taskListener
     *            whb.framework.net.WFNetInterface 监听器
     */
    public void setTaskListener(WFNetInterface taskListener)
    {
        this.taskListener = taskListener;
    }

    /**
     * 返回是否所有任务都执行完毕
     * 
     * @return 都执行完毕为true
     */
    public boolean isFinished()
    {
        // The running task stays queued until doTask removes it, but it is removed just before its
        // result message is sent, so this can turn true before the listener hears of the last
        // result.
        synchronized (this)
        {
            return taskThread == null || taskThread.tasks.size() <= 0;
        }
    }

    /**
     * 撤销所有的任务
     */
    public void cancelTasks()
    {
        // The task whose request is already under way still completes and its message is still
        // sent; only tasks that have not started are dropped.
        synchronized (this)
        {
            if (taskThread != null)
            {
                taskThread.cancelTasks();
            }
        }
    }

    /**
     * 执行任务
     * 
     * @param task
     *            whb.framework.net.WFNetTask
     */
    public void executeTask(WFNetTask task)
    {
        // 判断是否有网络
        if (WFFunc.isNetWork(false, mContext))
        {
            // The thread checks for an empty queue and clears taskThread under this same lock, so
            // a task added here is either picked up by the running thread or starts a new one.
            synchronized (this)
            {
                if (taskThread == null)
                {
                    taskThread = new WFNetThread(task);
                    taskThread.start();
                    WFLog.d(TAG, "[" + taskThread.getName() + "]开启!!!");
                }
                else
                {
                    WFLog.d(TAG, "[" + taskThread.getName() + "]新增任务!!!");
                    taskThread.addTask(task);
                }
            }
        }
        else
        {
            // With no network the task is never queued: the listener is called at once on the
            // calling thread, with onRequestAfter before onRequestFailed(-4) and no
            // onRequestBefore.
            if (taskListener != null)
            {
                taskListener.onRequestAfter(this, task);
                taskListener.onRequestFailed(this, task, NO_NETWORK);
            }
        }
    }

    /**
     * 请求WEB数据服务线程，依次执行队列中的网络访问任务
     */
    private class WFNetThread extends Thread
    {
        /**
         * Guarded by the lock of the enclosing WFNetWorker; isHaveTask is only called from run
         * while that lock is held.
         */
        private ArrayList<WFNetTask> tasks = new ArrayList<WFNetTask>();
        // 定义线程启动标志
        private boolean isRun = true;

        /**
         * Seeded with the first task so the loop does not find an empty queue and stop at once.
         */
        WFNetThread(WFNetTask task)
        {
            tasks.add(task);
            // Wraps the default thread name, which the constructor reads before it is replaced.
            setName("网络线程(" + getName() + ")");
        }

        void addTask(WFNetTask task)
        {
            synchronized (WFNetWorker.this)
            {
                tasks.add(task);
            }
        }

        /**
         * isRun false ends the loop after the current task, and clearing taskThread lets the next
         * executeTask start a new thread.
         */
        void cancelTasks()
        {
            synchronized (WFNetWorker.this)
            {
                tasks.clear();
                isRun = false;
                taskThread = null;
            }
        }

        boolean isHaveTask()
        {
            return tasks.size() > 0;
        }

        public void run()
        {
            WFLog.d(TAG, "[" + getName() + "]开始执行...");
            while (isRun)
            {
                // A fresh TR per task, so messages already queued on the Handler keep their own
                // task.
                WFNetWorker.TR<WFNetTask, Object> tr = new WFNetWorker.TR<WFNetTask, Object>();
                synchronized (WFNetWorker.this)
                {
                    if (!isHaveTask())
                    {
                        isRun = false;
                        // After cancelTasks a new thread may already stand in taskThread.
                        if (taskThread == this)
                        {
                            taskThread = null;
                        }
                        break;
                    }
                    // The task stays at the head of the queue while it runs, so isFinished stays
                    // false until doTask removes it; it is taken under the lock that cancelTasks
                    // clears the queue under.
                    tr.setTask(tasks.get(0));
                }
                beforeDoTask(tr);// 做task之前的操作
                // Obtained before the request so that doTask only has to fill in its code and
                // payload.
                Message mess = taskHandler.obtainMessage();
                doTask(tr, mess);// task进行任务
            }
            WFLog.d(TAG, "[" + getName() + "]执行完毕！！！");
        }

        /**
         * 做任务之前的操作
         * 
         * @param result
         *            需要传递的数据
         */
        private void beforeDoTask(WFNetWorker.TR<WFNetTask, Object> result)
        {
            Message before = new Message();
            before.what = REQUEST_BEFORE;
            before.obj = result;
            taskHandler.sendMessage(before);
        }

        /**
         * 做任务
         * 
         * @param result
         * @param mess
         */
        private void doTask(WFNetWorker.TR<WFNetTask, Object> result, Message mess)
        {
            WFNetTask task = result.getTask();
            try
            {
                Object object;
                // 请求服务器
                if (task.getFiles() == null)// POST
                {
                    // A null files map selects a plain POST of the params; any files map, even an
                    // empty one, goes through the upload path.
                    String json = WFNetBase.sendPOST(task.getRequestURL(), task.getParams(), "UTF-8");
                    JSONObject jsonObject = WFFunc.getJsonByStr(json);

                    // 解析数据
                    object = task.parse(jsonObject);
                }
                else
                // 文件上传POST
                {
                    String json = WFNetBase.uploadFiles(task.getRequestURL(), task.getFiles(), task.getParams(), "UTF-8");
                    JSONObject jsonObject = WFFunc.getJsonByStr(json);

                    // 解析数据
                    object = task.parse(jsonObject);
                }
                // The TR that went out with the REQUEST_BEFORE message now also carries the parsed
                // result; the REQUEST_BEFORE case only reads its task.
                mess.obj = result.put(task, object);
                mess.what = REQUEST_SUCCESS;
                // 移除已经执行的任务
                synchronized (WFNetWorker.this)
                {
                    // Removal comes before the message is sent; after cancelTasks the queue is
                    // empty and this removes nothing.
                    tasks.remove(task);
                }
                taskHandler.sendMessage(mess);
            }
            catch (HttpException ex)
            {
                // Only an HttpException from the request is reported as REQUEST_FAILURE (-2).
                WFLog.e(TAG, "网络请求路径非法！");
                WFFunc.msgToast("网络请求路径非法！");
                mess.what = REQUEST_FAILURE;
                mess.obj = result;
                synchronized (WFNetWorker.this)
                {
                    tasks.remove(task);
                }
                taskHandler.sendMessage(mess);
            }
            catch (Exception ex)
            {
                // Any other exception, whether from the request, from getJsonByStr or from parse,
                // is reported as RESPONSE_FAILURE (-3).
                WFLog.e(TAG, "数据解析异常！");
                WFFunc.msgToast("数据解析异常！");
                mess.what = RESPONSE_FAILURE;
                mess.obj = result;
                synchronized (WFNetWorker.this)
                {
                    tasks.remove(task);
                }
                taskHandler.sendMessage(mess);
            }
        }
    }

    /**
     * 传递的数据
     * 
     * @param <Task>
     * @param <Result>
     */
    private class TR<Task, Result>
    {
        /**
         * Task and result travel together as the obj of a Handler message.
         */
        private Task t;
        private Result r;

        public TR<Task, Result> put(Task t, Result r)
        {
            this.setTask(t);
            this.setResult(r);
            return this;
        }

        public void setTask(Task t)
        {
            this.t = t;
        }

        public void setResult(Result r)
        {
            this.r = r;
        }

        public Task getTask()
        {
            return t;
        }

        public Result getResult()
        {
            return r;
        }
    }
}
