/*
 * Exercises the app's data layer directly, without screens. Most tests hand an Outcome to an
 * appAction() call and poll with waitFor until onFinish has run, then check what the callbacks
 * recorded. Others call ApiImpl synchronously against an unreachable address, use AppTestCase.call
 * to get a callback's data back, or check how Gson writes StateType values.
 */
package com.veltazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysavio.action.CallbackListener;
import com.sysavio.api.ApiResponse;
import com.sysavio.api.impl.ApiImpl;
import com.sysavio.model.CreatedOrderModel;
import com.sysavio.model.IndustryGroupModel;
import com.sysavio.model.OrderInfo;
import com.sysavio.model.OrderModel;
import com.sysavio.model.constant.StateType;

import org.junit.Test;

import java.util.List;

/** AppActionImpl's calls through the engines to the backend stand-in, as the screens make them. */
public class DataLayerTest extends AppTestCase {

    /** What one callback saw. */
    private static class Outcome<T> extends CallbackListener<T> {
        /**
         * Set only by onFinish; the tests poll this flag, so the other fields are read only after
         * waitFor sees it true.
         */
        boolean finished;
        /**
         * Stays false on a failure because onFailure never touches it, and data then stays null.
         */
        boolean succeeded;
        T data;
        String message;

        @Override
        public void onSuccess(T response) {
            succeeded = true;
            data = response;
        }

        @Override
        public void onFailure(String errorCode, String msg) {
            // The errorCode is dropped; only the message is kept for the assertions.
            message = msg;
        }

        @Override
        public void onFinish() {
            finished = true;
        }
    }

    @Test
    public void refusedCallReachesOnFailureWithTheServersMessage() {
        Outcome<Void> login = new Outcome<>();
        appAction().loginByApp(USER_PHONE, "wrong-password", login);
        waitFor("login answer", () -> login.finished);
        // The server's own refusal text must arrive unchanged as the message argument of
        // onFailure.
        assertEquals("密码错误", login.message);
    }

    @Test
    public void baseUrlSwitchIsUndoneAfterEachCall() {
        // queryIndustryGroup posts to the router base; login.json then needs the default base again.
        Outcome<List<IndustryGroupModel>> groups = new Outcome<>();
        Outcome<Void> login = new Outcome<>();
        appAction().queryIndustryGroup(groups);
        appAction().loginByApp(USER_PHONE, PASSWORD, login);
        waitFor("both answers", () -> groups.finished && login.finished);
        // The group list must have at least seven entries, so the router-base call really came
        // back with data.
        assertTrue(groups.data.size() >= 7);
        // The server's message is passed as the assertion text, so a failure shows why the login
        // was refused.
        assertTrue(login.message, login.succeeded);
    }

    @Test
    public void unreachableServerGivesTheTimeoutMessage() {
        ApiResponse<List<IndustryGroupModel>> answer =
                new ApiImpl("http://127.0.0.1:1/services/xy/", "http://127.0.0.1:1/services/qk/router").queryIndustryGroup();
        // Both bases point at a local port that accepts nothing, so the synchronous call returns a
        // failed response instead of throwing, with a message starting with REQUEST_TIMEOUT.
        assertTrue(!answer.isSuccess() && answer.getMsg().startsWith(ApiImpl.REQUEST_TIMEOUT));
    }

    @Test
    public void orderListAndCancelTakeTheirArgumentsInTheInterfacesOrder() {
        String phone = registerByApp();
        // Typing the lambda's parameter fixes T for call, which could not be inferred from the
        // lambda alone.
        call("a free coupon", (CallbackListener<OrderInfo> cb) -> appAction().addFreeCoupon(5, phone, 1, 0, cb));
        List<OrderModel> orders = call("the orders", cb -> appAction().listOrder(phone, "", null, 1, 20, cb));
        // The free coupon added above must come back as the single order of the new user.
        assertEquals(1, orders.size());
        String number = AppTestCase.<CreatedOrderModel>call("an order", cb -> appAction().createCouponOrderNow(phone, 4, 1, 0, 0, cb)).getNumber();
        call("cancelling it", (CallbackListener<Void> cb) -> appAction().cancleOrder(phone, number, cb));
    }

    @Test
    public void expiredAndSoldOutStatesHaveTheirOwnCodes() {
        Gson gson = new Gson();
        // The JSON string "5" must read back as EXPIRE.
        assertEquals(StateType.EXPIRE, gson.fromJson("\"5\"", StateType.class));
        // The two states must not be written as the same JSON value.
        assertTrue(!gson.toJson(StateType.EXPIRE).equals(gson.toJson(StateType.SELLOUT)));
    }
}
