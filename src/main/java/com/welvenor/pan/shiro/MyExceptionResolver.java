/*
 * Spring MVC exception resolver that turns Shiro's UnauthorizedException into a redirect to the
 * no-permission page and leaves every other exception to other handlers.
 */
package com.welvenor.pan.shiro;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

public class MyExceptionResolver implements HandlerExceptionResolver {

    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        if (ex instanceof UnauthorizedException) {
            System.out.println("进入403");
            // 捕捉到UnauthorizedException异常
            // 跳转到无权限页面
            return new ModelAndView("redirect:/shiro_403");
        }
        // Returning null tells Spring this resolver did not handle the exception, so the next
        // resolver in the chain is tried.
        return null;
    }
}
