// Stand-in for the map renderer SDK (vendor Mapbox Maps SDK for Android): plain Java, no native renderer.
package com.mapbox.mapboxsdk.style.expressions;

import java.util.ArrayList;
import java.util.List;

/** A style-spec expression kept as its operator and arguments. */
public class Expression {
    private final String operator;
    private final Object[] arguments;

    private Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression eq(Expression compareOne, Number compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    public static Expression rgb(Number red, Number green, Number blue) {
        return new Expression("rgb", red, green, blue);
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    /** Picks the output of the stop whose input equals the value of input, else defaultOutput. */
    public static Expression match(Expression input, Expression defaultOutput, Stop... stops) {
        List<Object> args = new ArrayList<>();
        args.add(input);
        for (Stop stop : stops) {
            args.add(stop.input);
            args.add(stop.output);
        }
        args.add(defaultOutput);
        return new Expression("match", args.toArray());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            builder.append(", ");
            builder.append(argument instanceof String ? "\"" + argument + "\"" : String.valueOf(argument));
        }
        return builder.append(']').toString();
    }

    public static class Stop {
        private final Object input;
        private final Object output;

        Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }
}
