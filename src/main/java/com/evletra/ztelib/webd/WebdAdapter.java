/*
 * Turns tasks into XML-RPC calls against the gateway's rpc.lua page and turns the replies into
 * result objects. send maps a generic Task to the WebdTask of the same kind, runs it through
 * execute, and converts the WebdTaskResult to the generic Result type. execute switches on the
 * task's method, packs its values as positional RPC arguments, and calls makeRpcCall, which
 * creates the shared XMLRPCClient on first use and converts library errors into WebdException.
 * Reply maps with a nonzero IF_ERRORID, and any WebdException, become failure results instead of
 * propagating.
 */
package com.evletra.ztelib.webd;

import android.util.Log;

import com.evletra.scan.ScanManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlrpc.android.XMLRPCClient;
import org.xmlrpc.android.XMLRPCException;
import org.xmlrpc.android.XMLRPCFault;

/**
 * Serves both interfaces: IWebdAdapter through execute and Transport through send, with send
 * delegating to execute.
 */
public class WebdAdapter implements IWebdAdapter, Transport {
    private static final String TAG = "WebdAdapter";

    /**
     * Evaluated once when the adapter is constructed, so the gateway IP is read at that moment and
     * this instance keeps using it.
     */
    private String URL = "http://" + ScanManager.getGatewayIp() + "/getpage.lua?pid=1005&&nextpage=rpc.lua";

    /**
     * Null until the first makeRpcCall; then created from URL and reused by every later call of
     * this adapter.
     */
    private XMLRPCClient rpcclient;

    @Override
    public WebdTaskResult execute(WebdTask task) {
        WebdTaskResult result;
        Object queryresult;
        // Only WebdException is caught here; any thrown by makeRpcCall ends up as a
        // WebdTaskFailureResult, so callers get a result instead of an exception.
        try {
            switch (task.getMethod()) {
                case GetInst:
                    GetInstTask getInstTask = (GetInstTask) task;
                    Object[] params = new Object[2];
                    params[0] = getInstTask.getObj();
                    params[1] = getInstTask.getInst();

                    // The reply is expected to be a map carrying IF_ERRORID and, on error,
                    // IF_ERRORSTR; 0 means success.
                    queryresult = makeRpcCall("getinst", params);

                    Integer IF_ERRORID = (Integer) ((HashMap<String, Object>) queryresult).get("IF_ERRORID");
                    // A nonzero id is logged and returned as ExecuteFailure carrying the server's
                    // message and id; the same check follows every call except login.
                    if (IF_ERRORID != 0) {
                        Log.e(TAG, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")));
                        result = new WebdTaskFailureResult(task, new WebdException(WebdException.ExceptionType.ExecuteFailure, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")), IF_ERRORID));
                        break;
                    }

                    // On success the whole reply map, including IF_ERRORID, is passed on as the
                    // instance's values.
                    result = new GetInstTaskSuccessResult(task, (HashMap<String, Object>) queryresult);
                    break;
                case SetInst:
                    SetInstTask setInstTask = (SetInstTask) task;
                    Map<String, String> setparams = new HashMap<String, String>();
                    // Params become one key/value map; a repeated key keeps the value of its last
                    // TaskParam.
                    for (TaskParam taskParam : setInstTask.getParam()) {
                        setparams.put(taskParam.getKey(), taskParam.getValue());
                    }
                    Object[] setInstParam = new Object[3];
                    setInstParam[0] = setInstTask.getObj();
                    setInstParam[1] = setInstTask.getInst();
                    // Arguments are object, instance, then the value map, in that order.
                    setInstParam[2] = (HashMap<String, String>) setparams;
                    queryresult = makeRpcCall("setinst", setInstParam);

                    IF_ERRORID = (Integer) ((HashMap<String, Object>) queryresult).get("IF_ERRORID");
                    if (IF_ERRORID != 0) {
                        Log.e(TAG, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")));
                        result = new WebdTaskFailureResult(task, new WebdException(WebdException.ExceptionType.ExecuteFailure, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")), IF_ERRORID));
                        break;
                    }

                    result = new WebdTaskSuccessResult(task);

                    break;
                case SetMultInst:
                    SetMultInstTask setMultInstTask = (SetMultInstTask) task;
                    ArrayList<HashMap<String, String>> mArrayList = new ArrayList<HashMap<String, String>>();

                    // getNumber() is a decimal string giving the count of instances; for "2" this
                    // reads the param lists stored under "0" and "1" and builds one map from each.
                    for (int i = 0; i < Integer.valueOf(setMultInstTask.getNumber()); i++) {
                        ArrayList<HashMap<String, String>> setInstParams = new ArrayList<HashMap<String, String>>();
                        ArrayList<TaskParam> GetparamList = setMultInstTask.getParam(String.valueOf(i));
                        HashMap<String, String> oneparams = new HashMap<String, String>();
                        for (int j = 0; j < GetparamList.size(); j++)
                            oneparams.put(GetparamList.get(j).getKey(), GetparamList.get(j).getValue());
                        // Maps are added in index order, so position i in the list matches key i.
                        mArrayList.add(oneparams);
                    }

                    Object[] setMultInstParams = new Object[1];
                    // The whole list is sent as the single argument, so every instance is written
                    // by one call.
                    setMultInstParams[0] = mArrayList;
                    queryresult = makeRpcCall("setmultobjinst", setMultInstParams);
                    IF_ERRORID = (Integer) ((HashMap<String, Object>) queryresult).get("IF_ERRORID");
                    if (IF_ERRORID != 0) {
                        Log.e(TAG, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")));
                        result = new WebdTaskFailureResult(task, new WebdException(WebdException.ExceptionType.ExecuteFailure, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")), IF_ERRORID));
                        break;
                    }

                    result = new WebdTaskSuccessResult(task);
                    break;

                case QueryInst:
                    QueryInstTask queryInstTask = (QueryInstTask) task;
                    Map<String, String> queryparams = new HashMap<String, String>();
                    for (TaskParam taskParam : queryInstTask.getParam()) {
                        queryparams.put(taskParam.getKey(), taskParam.getValue());
                    }
                    Object[] queryInstParam;
                    // The filter map is sent as a third argument only when the task has params;
                    // otherwise the call carries just object and instance.
                    if (queryparams.size() != 0) {
                        queryInstParam = new Object[3];
                        queryInstParam[0] = queryInstTask.getObj();
                        queryInstParam[1] = queryInstTask.getInst();
                        queryInstParam[2] = (HashMap<String, String>) queryparams;

                    } else {
                        queryInstParam = new Object[2];
                        queryInstParam[0] = queryInstTask.getObj();
                        queryInstParam[1] = queryInstTask.getInst();
                    }

                    queryresult = makeRpcCall("querylist", queryInstParam);

                    IF_ERRORID = (Integer) ((HashMap<String, Object>) queryresult).get("IF_ERRORID");
                    if (IF_ERRORID != 0) {
                        Log.e(TAG, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")));
                        result = new WebdTaskFailureResult(task, new WebdException(WebdException.ExceptionType.ExecuteFailure, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")), IF_ERRORID));
                        break;
                    }
                    result = new QueryInstTaskSuccessResult(task, (HashMap<String, Object>) queryresult);
                    break;
                case DelInst:
                    DelInstTask delInstTask = (DelInstTask) task;

                    Object[] delInstParams = new Object[2];
                    delInstParams[0] = delInstTask.getObj();
                    delInstParams[1] = delInstTask.getInst();
                    queryresult = makeRpcCall("delinst", delInstParams);

                    IF_ERRORID = (Integer) ((HashMap<String, Object>) queryresult).get("IF_ERRORID");
                    Log.v("debug", String.valueOf(IF_ERRORID));
                    if (IF_ERRORID != 0) {
                        Log.e(TAG, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")));
                        result = new WebdTaskFailureResult(task, new WebdException(WebdException.ExceptionType.ExecuteFailure, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")), IF_ERRORID));
                        break;
                    }
                    result = new WebdTaskSuccessResult(task);
                    break;
                case Login:
                    LoginTask loginTask = (LoginTask) task;
                    Map<String, String> paramsList;

                    // Credentials go in one map under the Username and Password keys, passed after
                    // the object name.
                    paramsList = new HashMap<String, String>();
                    paramsList.put("Username", loginTask.getUserName());
                    paramsList.put("Password", loginTask.getPwd());
                    Object[] loginParams = new Object[2];
                    loginParams[0] = loginTask.getObj();
                    loginParams[1] = (HashMap<String, String>) paramsList;

                    queryresult = makeRpcCall("login", loginParams);

                    // Unlike the other calls, login replies with a bare integer code rather than a
                    // map: 0 is success, any other value becomes an AuthenticationFailure carrying
                    // that code.
                    if ((Integer) queryresult != 0)
                        result = new WebdTaskFailureResult(task, new WebdException(WebdException.ExceptionType.AuthenticationFailure, "login failed", (Integer) queryresult));
                    else
                        result = new WebdTaskSuccessResult(task);
                    break;
                case DeviceRestart:
                    RestartTask restartTask = (RestartTask) task;
                    HashMap<String, String> restartparams = new HashMap<String, String>();
                    for (TaskParam taskParam : restartTask.getParam()) {
                        restartparams.put(taskParam.getKey(), taskParam.getValue());
                    }
                    Object[] restartParams = new Object[1];
                    // The action params map is the only argument of dev_action.
                    restartParams[0] = restartparams;
                    queryresult = makeRpcCall("dev_action", restartParams);

                    IF_ERRORID = (Integer) ((HashMap<String, Object>) queryresult).get("IF_ERRORID");
                    if (IF_ERRORID != 0) {
                        Log.e(TAG, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")));
                        result = new WebdTaskFailureResult(task, new WebdException(WebdException.ExceptionType.ExecuteFailure, (String) (((HashMap<String, Object>) queryresult).get("IF_ERRORSTR")), IF_ERRORID));
                        break;
                    }

                    result = new WebdTaskSuccessResult(task);
                    break;
                default:
                    // Methods without a case here fail with MethodUnsupported and code 4444 rather
                    // than throwing.
                    result = new WebdTaskFailureResult(task,
                            new WebdException(WebdException.ExceptionType.MethodUnsupported,
                                    task.getMethod() + " is not supported.", 4444));
            }
        } catch (WebdException ex) {
            result = new WebdTaskFailureResult(task, ex);
        }
        return result;
    }

    /**
     * Runs the task as the WebdTask of the same method (its Bundle has the same keys) and gives
     * the values of a GetInst as InstMapResult, of a QueryInst as MapResult.
     */
    @Override
    public Result send(Task task) {
        WebdTask webdTask;
        switch (task.getType()) {
            case GetInst:
                webdTask = new GetInstTask(this, task.params);
                break;
            case SetInst:
                webdTask = new SetInstTask(this, task.params);
                break;
            case SetMultInst:
                webdTask = new SetMultInstTask(this, task.params);
                break;
            case QueryInst:
                webdTask = new QueryInstTask(this, task.params);
                break;
            case DelInst:
                webdTask = new DelInstTask(this, task.params);
                break;
            case Login:
                webdTask = new LoginTask(this, task.params);
                break;
            // Any type not listed above, including a restart, is run as a RestartTask.
            default:
                webdTask = new RestartTask(this, task.params);
                break;
        }
        // execute does not throw WebdException back here, so every outcome of the call arrives as
        // a result object.
        WebdTaskResult result = execute(webdTask);
        // Failure keeps the WebdException; GetInst and QueryInst successes carry the reply map;
        // every other success becomes a plain SuccessResult without data.
        if (result instanceof WebdTaskFailureResult) {
            return new FailureResult(task, ((WebdTaskFailureResult) result).getException());
        } else if (result instanceof GetInstTaskSuccessResult) {
            return new InstMapResult(task, ((GetInstTaskSuccessResult) result).getResults());
        } else if (result instanceof QueryInstTaskSuccessResult) {
            return new MapResult(task, ((QueryInstTaskSuccessResult) result).getResults());
        }
        return new SuccessResult(task);
    }

    /**
     * Only builds the client; no request is sent until makeRpcCall uses it.
     */
    private void initialise() throws WebdException {
        rpcclient = new XMLRPCClient(URL);
    }

    private Object makeRpcCall(String method, Object[] params) throws WebdException {
        if (rpcclient == null) {
            initialise();
        }

        // Space-separated toString of each argument, used only in the connection error message; a
        // 150-character description is cut to its first 100 characters plus "...".
        String paramDesc = "";
        for (Object param : params) {
            paramDesc += " " + param.toString();
        }
        try {
            // callEx returns the decoded XML-RPC reply, which execute casts to a map or, for
            // login, an Integer.
            return rpcclient.callEx(method, params);
        } catch (XMLRPCFault e) {
            throw new WebdException(WebdException.ExceptionType.XmlRpcFault,
                    "", 4444);
        } catch (XMLRPCException e) {
            // A WebdException wrapped as the cause is rethrown unchanged; anything else becomes
            // ConnectionError with code 44444, naming the method and its truncated arguments.
            if (e.getCause() instanceof WebdException)
                throw (WebdException) e.getCause();
            throw new WebdException(WebdException.ExceptionType.ConnectionError,
                    "Error making call to " + method + " with params ["
                            + (paramDesc.length() > 100 ? paramDesc.substring(0, 100) + "..." : paramDesc) + " ]: " + e.toString(), 44444);
        }
    }

}
