package app.diagram;

/**
 * What a layout run answers: its result.
 */
public class Response {

    private final Object result;

    public Response(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return result;
    }
}
