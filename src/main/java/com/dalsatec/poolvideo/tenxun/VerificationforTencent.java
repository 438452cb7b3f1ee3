/*
 * Turns a Tencent Weibo API response's ret and errcode pair into a Chinese message for the user.
 * check branches on ret first, then switches on errcode. Each matched case stores its text in the
 * message field and returns it. Three ret 3 cases also call AccessTokenKeeperforTencent.clear with
 * the caller's context, so check can have a side effect besides returning text. A pair that no
 * case matches falls through to a generic result at the end.
 */
package com.dalsatec.poolvideo.tenxun;

import android.content.Context;

/**
 * 错误码校验，根据腾讯微博API返回整数类型的错误码，给出相应的错误描述 返回类型为String类型
 */

public class VerificationforTencent {

    private Context context;
    /**
     * Starts as null and holds the text from the last matched case. The final fallback return does
     * not assign it, so after an unmatched call it still holds the previous call's text.
     */
    String message = null;

    /**
     * Example: check(4, 3, msg, ctx) takes the ret 3 branch, reaches errcode case 4, calls
     * AccessTokenKeeperforTencent.clear(ctx), and returns "access_token超时". ret selects which
     * errcode table applies, so the same errcode can mean different things under different ret
     * values.
     */
    public String check(int errcode, int ret, String msg, Context context) {

        // Under ret 0, only errcode 0 with the exact msg "have no tweet" gets its own text, the
        // last-page notice. Every other ret 0 call drops to the final return.
        if (ret == 0) {
            if (errcode == 0) {

                // msg is read only here, so it must be non-null when ret and errcode are both 0,
                // or this throws NullPointerException.
                if (msg.equals("have no tweet")) {
                    message = "已经是最后一页";
                    return "已经是最后一页";
                }

            }
        }

        else if (ret == 1) {
            // ret 1 lists errcodes 2, 3, 4, 9 and 10, which cover content length, longitude,
            // latitude, image size and image format.
            switch (errcode) {

                case 2:
                    message = "微博内容超出长度限制或为空，建议缩减要发表内容";
                    return "微博内容超出长度限制或为空，建议缩减要发表内容";
                case 3:
                    message = "经度值错误，请仔细检查后重新填写";
                    return "经度值错误，请仔细检查后重新填写";
                case 4:
                    message = "纬度值错误，请仔细检查后重新填写";
                    return "纬度值错误，请仔细检查后重新填写";
                case 9:
                    message = "图片大小超出限制或为0，请确认图片是否正确";
                    return "图片大小超出限制或为0，请确认图片是否正确";
                case 10:
                    message = "图片格式错误，目前仅支持gif、jpeg、jpg、png、bmp及ico格式";
                    return "图片格式错误，目前仅支持gif、jpeg、jpg、png、bmp及ico格式";

            }
        }

        else if (ret == 3) {

            // The cases are listed out of numeric order, and the switch matches them by value.
            // Only errcodes 1, 3 and 4 call AccessTokenKeeperforTencent.clear. For those, the
            // context argument must be one that clear can use.
            switch (errcode) {

                case 10:
                    message = "网络不给力";
                    return message;
                case 1:
                    // This call runs before message is set, so if clear throws, the method returns
                    // nothing and message is left unchanged.
                    AccessTokenKeeperforTencent.clear(context);
                    message = "无效TOKEN,被吊销";
                    return "无效TOKEN,被吊销";

                case 2:
                    message = "请求重放";
                    return "请求重放";
                case 3:
                    AccessTokenKeeperforTencent.clear(context);
                    message = "access_token不存在";
                    return "access_token不存在";
                case 4:
                    AccessTokenKeeperforTencent.clear(context);
                    message = "access_token超时";
                    return "access_token超时";
                case 5:
                    message = "oauth 版本不对";
                    return "oauth 版本不对";
                case 6:
                    message = "oauth签名方法不对";
                    return "oauth签名方法不对";
                case 7:
                    message = "参数错误";
                    return "参数错误";
                case 8:
                    message = "处理失败";
                    return "处理失败";
                case 9:
                    message = "验证签名失败";
                    return "验证签名失败";
                case 11:
                    message = "参数长度不对";
                    return "参数长度不对";
                // Errcodes 12 to 15 return the same text as errcode 8.
                case 12:
                    message = "处理失败";
                    return "处理失败";
                case 13:
                    message = "处理失败";
                    return "处理失败";
                case 14:
                    message = "处理失败";
                    return "处理失败";
                case 15:
                    message = "处理失败";
                    return "处理失败";

            }
        } else if (ret == 4) {
            // ret 4 has the largest table, including the 1001 to 1004 and 1472 codes. Errcode 1472
            // shares its text with errcode 16.
            switch (errcode) {
                // Success here is one explicit case inside the ret 4 table. Any other errcode not
                // listed under ret 4 falls through to the final return.
                case 0:
                    message = "成功";
                    return message;
                case 3:
                    message = "格式错误、用户无效（非微博用户）等，请确定用户是否是微博用户";
                    return "格式错误、用户无效（非微博用户）等，请确定用户是否是微博用户";
                case 4:
                    message = "请文明用语";
                    return "请文明用语";
                case 5:
                    message = "禁止访问，如城市，uin黑名单限制等";
                    return "禁止访问，如城市，uin黑名单限制等";
                case 6:
                    message = "不存在操作对象";
                    return "不存在操作对象";
                case 8:
                    message = "内容超过最大长度：140个汉字以内";
                    return "内容超过最大长度：140个汉字以内";
                case 9:
                    message = "包含垃圾信息：广告，恶意链接、黑名单号码等";
                    return "包含垃圾信息：广告，恶意链接、黑名单号码等";
                case 10:
                    message = "发表太快";
                    return "发表太快";
                case 11:
                    message = "源消息已删除";
                    return "源消息已删除";
                case 12:
                    message = "其消息审核中";
                    return "其消息审核中";
                case 13:
                    message = "发表已成功，不必重复发表";
                    return "发表已成功，不必重复发表";
                case 14:
                    message = "未实名认证";
                    return "未实名认证";
                case 16:
                    message = "服务器内部错误导致发表失败，请联系我们反馈问题";
                    return "服务器内部错误导致发表失败，请联系我们反馈问题";
                case 67:
                    message = "重复发表带图微博，图片及内容均相同，请不要连续发表重复图片和内容";
                    return "重复发表带图微博，图片及内容均相同，请不要连续发表重复图片和内容";
                case 70:
                    message = "上传图片失败";
                    return "上传图片失败";
                case 1001:
                    message = "公共uin黑名单限制";
                    return "公共uin黑名单限制";
                case 1002:
                    message = "公共IP黑名单限制";
                    return "公共IP黑名单限制";
                case 1003:
                    message = "微博黑名单限制";
                    return "微博黑名单限制";
                case 1004:
                    message = "单UIN访问微博过快";
                    return "单UIN访问微博过快";
                case 1472:
                    message = "服务器内部错误导致发表失败，请联系我们反馈问题";
                    return "服务器内部错误导致发表失败，请联系我们反馈问题";
                // Errcodes 22, 23, 49, 65 and 66 are placed after the larger codes, which the
                // switch allows. They return messages about friend limits, listener limits and
                // idol lists.
                case 22:
                    message = "好友最大值满";
                    return "好友最大值满";
                case 23:
                    message = "收听对象的听众达到上限";
                    return "收听对象的听众达到上限";
                case 49:
                    message = " 添加好友个数为0";
                    return " 添加好友个数为0";
                case 65:
                    message = "增加的偶像列表中，有人在我的黑名单中";
                    return "增加的偶像列表中，有人在我的黑名单中";
                case 66:
                    message = "增加的偶像列表中有用户没有开通微博帐户";
                    return "增加的偶像列表中有用户没有开通微博帐户";
            }
        }
        // Any ret 0 is a success, the same text as ret 4 with errcode 0. An unlisted ret, or an
        // errcode not listed under ret 1, 3 or 4, is a failure.
        return ret == 0 ? "成功" : "处理失败";
    }

}
