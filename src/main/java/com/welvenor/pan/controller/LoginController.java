/*
 * Serves the login page, reports the login result, and handles the forbidden, index and logout
 * endpoints, turning Shiro outcomes into ResultTools codes.
 */
package com.welvenor.pan.controller;

import com.welvenor.pan.util.ResultTools;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller(value = "LoginController")
public class LoginController {

    @RequestMapping(value = "/login", method = RequestMethod.GET)
    public String login() {
        System.out.println("进入到get login页面");
        // Returns a view name rather than a JSON body, because this method has no @ResponseBody.
        return "/login";
    }

    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    public Map<String, Object> login(HttpServletRequest request, Map<String, Object> map) throws Exception {
        // 登录失败时从request的shiroLoginFailure属性获取错误信息
        Object exception = request.getAttribute("shiroLoginFailure");
        // Code 100 is returned when no failure attribute is set on the request.
        int errcode=100;
        if (exception != null) {
            // The attribute is compared with fully qualified class names, so it matches only when
            // stored as that name string. An unknown account gives 401, wrong credentials give
            // 402, and any other failure gives 2000.
            if (UnknownAccountException.class.getName().equals(exception)) {
                errcode=401;
            } else if (IncorrectCredentialsException.class.getName().equals(exception)) {
                errcode=402;
            } else {
                errcode=2000;
            }
        }
        return ResultTools.result(errcode);
    }

    @RequestMapping(value = "/shiro_403", method = RequestMethod.GET)
    @ResponseBody
    public Map<String, Object> shiro_403() {
        return ResultTools.result(403);
    }


    @RequestMapping({"/", "/index"})
    @ResponseBody
    public Map<String, Object> index(HttpServletRequest request, Model model) {
        return ResultTools.result(0);
    }

    @RequestMapping("/logout")
    @ResponseBody
    public Map<String, Object> logout() {
        // Logs out the current Shiro subject, then reports code 101.
        SecurityUtils.getSubject().logout();
        return ResultTools.result(101);
    }
}
