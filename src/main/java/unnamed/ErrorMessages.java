package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the login module's result codes.
 */
class ErrorMessages {
    static final Map<Integer, String> messages = new HashMap<Integer, String>();

    static {
        messages.put(Integer.valueOf(0), "成功");
        messages.put(Integer.valueOf(-10801002), "登录失败");
        messages.put(Integer.valueOf(-10801005), "没有可用的帐号");
        messages.put(Integer.valueOf(-10801010), "需要动态密码");
        messages.put(Integer.valueOf(-10801016), "短信发送失败");
        messages.put(Integer.valueOf(-10801017), "用户取消");
        messages.put(Integer.valueOf(-10801019), "请求过于频繁，请稍后再试");
        messages.put(Integer.valueOf(-10801020), "需要动态密宝");
        messages.put(Integer.valueOf(-10801030), "需要密保卡");
        messages.put(Integer.valueOf(-10801032), "需要验证码");
        messages.put(Integer.valueOf(-10801099), "登录服务尚未初始化");
        messages.put(Integer.valueOf(-10801102), "验证码已发送");
        messages.put(Integer.valueOf(-10801104), "用户未登录");
        messages.put(Integer.valueOf(-10801303), "网络不可用");
        messages.put(Integer.valueOf(-10801304), "网络连接失败");
        messages.put(Integer.valueOf(-10801305), "服务器返回错误");
        messages.put(Integer.valueOf(-10801307), "网络请求出错");
        messages.put(Integer.valueOf(-10801309), "网络受限，请关闭飞行模式");
    }
}
