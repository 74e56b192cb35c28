package com.sydavo.live.smallai.ocr;

import com.sydavo.live.smallai.api.web.meta.OcrResultReportVo;

import java.util.Arrays;
import java.util.List;

/** Screen capture and keyword reports: ocr.ScreenCaptureService. */
public class ScreenCaptureServiceTest {

    /** The text a frame of the running service held, as its recogniser would hand it over. */
    public static List<OcrResultReportVo> frame(ScreenCaptureService service, String... lines) {
        return service.handleFrameText(Arrays.asList(lines));
    }
}
