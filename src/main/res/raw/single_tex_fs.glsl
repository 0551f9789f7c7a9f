precision mediump float;
uniform sampler2D u_Texture0;
uniform float nightFactor;
varying vec2 v_TexCoord;

void main() {
    gl_FragColor = vec4(texture2D(u_Texture0, v_TexCoord).rgb * (1.0 - nightFactor), 1.0);
}
