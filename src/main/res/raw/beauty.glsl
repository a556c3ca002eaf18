precision mediump float;

varying vec2 textureCoordinate;

uniform sampler2D inputImageTexture;
uniform float texelWidthOffset;
uniform float texelHeightOffset;

void main()
{
    vec2 dx = vec2(texelWidthOffset, 0.0);
    vec2 dy = vec2(0.0, texelHeightOffset);
    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 2.0;
    sum += texture2D(inputImageTexture, textureCoordinate - dx);
    sum += texture2D(inputImageTexture, textureCoordinate + dx);
    sum += texture2D(inputImageTexture, textureCoordinate - dy);
    sum += texture2D(inputImageTexture, textureCoordinate + dy);
    gl_FragColor = sum / 6.0;
}
