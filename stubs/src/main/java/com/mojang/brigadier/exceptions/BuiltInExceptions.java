// Stand-in for Brigadier (the host, not served here): only what the mod calls, plainly.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    private static final SimpleCommandExceptionType READEREXPECTEDSTARTOFQUOTE = new SimpleCommandExceptionType(new LiteralMessage("Expected quote to start a string"));
    private static final SimpleCommandExceptionType READEREXPECTEDENDOFQUOTE = new SimpleCommandExceptionType(new LiteralMessage("Unclosed quoted string"));
    private static final SimpleCommandExceptionType READEREXPECTEDINT = new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    private static final SimpleCommandExceptionType READEREXPECTEDLONG = new SimpleCommandExceptionType(new LiteralMessage("Expected long"));
    private static final SimpleCommandExceptionType READEREXPECTEDDOUBLE = new SimpleCommandExceptionType(new LiteralMessage("Expected double"));
    private static final SimpleCommandExceptionType READEREXPECTEDFLOAT = new SimpleCommandExceptionType(new LiteralMessage("Expected float"));
    private static final SimpleCommandExceptionType READEREXPECTEDBOOL = new SimpleCommandExceptionType(new LiteralMessage("Expected bool"));
    private static final SimpleCommandExceptionType DISPATCHERUNKNOWNCOMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType DISPATCHERUNKNOWNARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType DISPATCHEREXPECTEDARGUMENTSEPARATOR = new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    private static final DynamicCommandExceptionType READERINVALIDESCAPE = new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid escape sequence '\\" + c + "' in quoted string"));
    private static final DynamicCommandExceptionType READERINVALIDINT = new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid integer '" + c + "'"));
    private static final DynamicCommandExceptionType READERINVALIDLONG = new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid long '" + c + "'"));
    private static final DynamicCommandExceptionType READERINVALIDDOUBLE = new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid double '" + c + "'"));
    private static final DynamicCommandExceptionType READERINVALIDFLOAT = new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid float '" + c + "'"));
    private static final DynamicCommandExceptionType READERINVALIDBOOL = new DynamicCommandExceptionType(c -> new LiteralMessage("Invalid bool, expected true or false but found '" + c + "'"));
    private static final DynamicCommandExceptionType READEREXPECTEDSYMBOL = new DynamicCommandExceptionType(c -> new LiteralMessage("Expected '" + c + "'"));
    private static final DynamicCommandExceptionType LITERALINCORRECT = new DynamicCommandExceptionType(c -> new LiteralMessage("Expected literal " + c));
    private static final DynamicCommandExceptionType DISPATCHERPARSEEXCEPTION = new DynamicCommandExceptionType(c -> new LiteralMessage("Could not parse command: " + c));
    private static final Dynamic2CommandExceptionType INTEGERTOOLOW = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage("Integer must not be less than " + b + ", found " + a));
    private static final Dynamic2CommandExceptionType INTEGERTOOHIGH = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage("Integer must not be more than " + b + ", found " + a));
    private static final Dynamic2CommandExceptionType DOUBLETOOLOW = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage("Double must not be less than " + b + ", found " + a));
    private static final Dynamic2CommandExceptionType DOUBLETOOHIGH = new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage("Double must not be more than " + b + ", found " + a));

    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return READEREXPECTEDSTARTOFQUOTE; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READEREXPECTEDENDOFQUOTE; }
    public SimpleCommandExceptionType readerExpectedInt() { return READEREXPECTEDINT; }
    public SimpleCommandExceptionType readerExpectedLong() { return READEREXPECTEDLONG; }
    public SimpleCommandExceptionType readerExpectedDouble() { return READEREXPECTEDDOUBLE; }
    public SimpleCommandExceptionType readerExpectedFloat() { return READEREXPECTEDFLOAT; }
    public SimpleCommandExceptionType readerExpectedBool() { return READEREXPECTEDBOOL; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHERUNKNOWNCOMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHERUNKNOWNARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHEREXPECTEDARGUMENTSEPARATOR; }
    public DynamicCommandExceptionType readerInvalidEscape() { return READERINVALIDESCAPE; }
    public DynamicCommandExceptionType readerInvalidInt() { return READERINVALIDINT; }
    public DynamicCommandExceptionType readerInvalidLong() { return READERINVALIDLONG; }
    public DynamicCommandExceptionType readerInvalidDouble() { return READERINVALIDDOUBLE; }
    public DynamicCommandExceptionType readerInvalidFloat() { return READERINVALIDFLOAT; }
    public DynamicCommandExceptionType readerInvalidBool() { return READERINVALIDBOOL; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return READEREXPECTEDSYMBOL; }
    public DynamicCommandExceptionType literalIncorrect() { return LITERALINCORRECT; }
    public DynamicCommandExceptionType dispatcherParseException() { return DISPATCHERPARSEEXCEPTION; }
    public Dynamic2CommandExceptionType integerTooLow() { return INTEGERTOOLOW; }
    public Dynamic2CommandExceptionType integerTooHigh() { return INTEGERTOOHIGH; }
    public Dynamic2CommandExceptionType doubleTooLow() { return DOUBLETOOLOW; }
    /**
     * This stub offers range exceptions for integers and doubles only, while Brigadier also
     * provides floatTooLow, floatTooHigh, longTooLow and longTooHigh, so code calling those builds
     * against the library but not against this stub.
     */
    public Dynamic2CommandExceptionType doubleTooHigh() { return DOUBLETOOHIGH; }
}
