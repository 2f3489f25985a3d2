package com.sysavio.api;

/**
 * 服务端返回结果，由 Gson 按 {"success":..,"event":..,"msg":..,"obj":..,"objList":..} 解析
 *
 * @param <T> obj 与 objList 的类型（列表接口时为 List）
 */
public class ApiResponse<T> {

    /** 是否成功 */
    private boolean success;

    /** 返回代码，见 ResponseCode */
    private String event;

    /** 返回信息 */
    private String msg;

    /** 单个对象 */
    private T obj;

    /** 列表对象 */
    private T objList;

    public ApiResponse() {
    }

    /**
     * 失败结果
     *
     * @param msg 失败信息
     */
    public ApiResponse(String msg) {
        this.success = false;
        this.event = ResponseCode.ERROR;
        this.msg = msg;
    }

    /**
     * 复制另一个结果的 success、event 和 msg，不带 obj
     */
    public ApiResponse(ApiResponse<?> response) {
        this.success = response.success;
        this.event = response.event;
        this.msg = response.msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }

    public T getObj() {
        return obj;
    }

    public T getObjList() {
        return objList;
    }
}
