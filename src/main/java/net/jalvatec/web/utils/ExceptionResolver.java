/*
 * Spring MVC exception resolver that turns any handler exception into the "exception/exception"
 * view. It fills a RequestProcessor with a title, the full stack trace, the message and the
 * referring URL. The title is chosen by testing the exception type in a fixed order.
 * NotloginException instead saves the current URL and redirects to the login page.
 */
package net.jalvatec.web.utils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.jalvatec.web.common.ExceptionModelAndView;
import net.jalvatec.web.common.IrpModelAndView;
import net.jalvatec.web.exception.AccessException;
import net.jalvatec.web.exception.NotloginException;

import org.dspace.authorize.AuthorizeException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;

public class ExceptionResolver implements HandlerExceptionResolver {

    /**
     * Model keys under which the exception view finds its values.
     */
    public static final String EX_RES_CONTENT = "content";
    public static final String EX_RES_DETAIL = "detail";
    public static final String EX_RES_OLDURL = "oldurl";
    public static final String EX_RES_TITLE = "title";

    /**
     * An implementation of the HandlerExceptionResolver interface
     * 
     */
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler,
                                         Exception ex) {
        // When the header is absent this is null, and it is stored as is under EX_RES_OLDURL.
        String originalUrl = request.getHeader("referer");

        RequestProcessor requestProcessor = new RequestProcessor(request);

        if (ex instanceof SQLException) {
            requestProcessor.put(EX_RES_TITLE, "SQLException");
        } else if (ex instanceof AccessException) {
            // Uses the concrete class name, so each subclass of AccessException shows its own
            // fully qualified name.
            requestProcessor.put(EX_RES_TITLE, ex.getClass().getName());
            // This test is only reached when the exception is also an AccessException.
            if (ex instanceof NotloginException) {
                Utility.pushOriginalURL(request);
                // Returns before the stack trace and detail are collected, so the login redirect
                // carries none of them.
                return new IrpModelAndView("redirect:/login.do", request);
            }
        } else if (ex instanceof IOException) {
            requestProcessor.put(EX_RES_TITLE, "IOException");
        } else if (ex instanceof AuthorizeException) {
            requestProcessor.put(EX_RES_TITLE, "AuthorizeException");
        } else if (ex instanceof Exception) {
            // Any exception not matched above gets the title "GenericException".
            requestProcessor.put(EX_RES_TITLE, "GenericException");
        } else {
            requestProcessor.put(EX_RES_TITLE, ex.getMessage());
        }
        // Renders the stack trace into a string so the view can show it as text.
        StringWriter sw = new StringWriter();
        PrintWriter strPrint = new PrintWriter(sw);
        ex.printStackTrace(strPrint);
        requestProcessor.put(EX_RES_CONTENT, sw.toString()).put(EX_RES_DETAIL, ex.getMessage())
                    .put(EX_RES_OLDURL, originalUrl);
        return new ExceptionModelAndView("exception/exception", requestProcessor, request);
    }
}
